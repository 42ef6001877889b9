package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker: each hit it is sent is written to the log under
 * the tag "Tracker", with the screen name set before it.
 */
public class Tracker {

    private String screenName;

    /**
     * Sets the screen name.
     */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Sends a hit.
     */
    public void a(Map<String, String> hit) {
        Map<String, String> params = new HashMap<>(hit);
        if (screenName != null) {
            params.put("screen", screenName);
        }
        Log.i("Tracker", params.toString());
    }
}
