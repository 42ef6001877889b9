/*
 * Bridges a native content ad callback to the listener given to the constructor: each lb passed to
 * a is wrapped in a new lc by b and handed to onContentAdLoaded.
 */
package com.google.android.gms.internal;

import com.google.android.gms.ads.formats.NativeContentAd;

@qc
public class ll extends lg.a {
    private final NativeContentAd.OnContentAdLoadedListener a;

    public ll(NativeContentAd.OnContentAdLoadedListener onContentAdLoadedListener) {
        this.a = onContentAdLoadedListener;
    }

    @Override
    public void a(lb contentAd) {
        this.a.onContentAdLoaded(b(contentAd));
    }

    lc b(lb contentAd) {
        return new lc(contentAd);
    }
}
