package com.quamerel.pro.appgame.util;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the ad requests the app's banners load.
 */
public class AdManager {

    private static AdManager instance = null;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
