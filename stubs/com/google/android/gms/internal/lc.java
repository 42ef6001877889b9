package com.google.android.gms.internal;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for the play-services content ad that wraps a raw one for the app's listener.
 */
public class lc extends NativeContentAd {

    private final lb a;

    public lc(lb contentAd) {
        this.a = contentAd;
    }
}
