package com.google.android.gms.common.util;

import android.os.Build;

/**
 * Stand-in for the play-services platform-version checks.
 */
public final class m {

    /**
     * Whether the platform has API level 12, which b.a's @TargetApi(12) needs.
     */
    public static boolean b() {
        return Build.VERSION.SDK_INT >= 12;
    }
}
