package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for Firebase crash reporting (not served here): reports and messages go to the log
 * under the tag "FirebaseCrash".
 */
public class FirebaseCrash {

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }

    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }
}
