package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads native content ad and its load listener.
 */
public abstract class NativeContentAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }
}
