package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request (the ads SDK is not served here). It carries
 * nothing; the stand-in ad views load from it without a network.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
