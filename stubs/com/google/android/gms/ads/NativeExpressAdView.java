package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads native express slot: the same plain placeholder as the
 * banner, labelled with its size.
 */
public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context) {
        super(context, null);
    }

    public void setAdSize(AdSize adSize) {
        setText("Ad " + adSize);
    }

    public void setAdUnitId(String adUnitId) {
    }
}
