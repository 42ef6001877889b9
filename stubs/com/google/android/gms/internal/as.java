package com.google.android.gms.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the play-services package-manager wrapper: answers from the platform's
 * PackageManager.
 */
public class as {

    private final Context context;

    private as(Context context) {
        this.context = context;
    }

    public static as b(Context context) {
        return new as(context);
    }

    /**
     * The ApplicationInfo of an installed package.
     */
    public ApplicationInfo a(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }
}
