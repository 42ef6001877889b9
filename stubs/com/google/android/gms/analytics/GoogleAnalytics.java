package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (not served here): hands out trackers that log their hits.
 */
public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /**
     * The configuration resource is not read; every tracker logs the same way.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
