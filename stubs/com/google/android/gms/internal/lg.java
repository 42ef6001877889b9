package com.google.android.gms.internal;

/**
 * Stand-in for the play-services content-ad callback: receives a raw content ad.
 */
public interface lg {

    void a(lb contentAd);

    abstract class a implements lg {
    }
}
