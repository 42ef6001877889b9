package com.quamerel.pro.appgame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * This class provides wrapper methods to get and set values to SharedPreferences.
 */
public class PreferencesManager {

    /** The instance. */
    private static PreferencesManager instance = null;

    /**
     * Method gets the shared PreferencesManager instance.
     *
     * @return the PreferencesManager instance
     */
    public static PreferencesManager getInstance() {
        // Lazy creation is not synchronized, so two threads calling this at once may get different
        // instances. Any instance works the same, since it holds no state.
        if (instance == null) {
            instance = new PreferencesManager();
        }
        return instance;
    }

    /**
     * Method gets string value for the key from SharedPreferences.
     *
     * @param context the context
     * @param key the key
     * @return the value
     */
    
    public String getString (Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key returns an empty string rather than null.
        return preferences.getString (key, "");
    }
    
    /**
     * Method sets the int value in the SharedPreferences.
     *
     * @param context the context
     * @param key the key
     * @param value the value
     */
    public void putInt (Context context, String key, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putInt (key, value);
        // commit writes to disk on the calling thread and blocks until the write is done, so the
        // value can be read back as soon as this returns.
        editor.commit();
    }

    public void putString (Context context, String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString (key, value);
        editor.commit();
    }

    public void putBoolean (Context context, String key, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putBoolean (key, value);
        editor.commit();
    }

    /**
     * Returns defaultValue when the key is missing. A value stored under the key with another type
     * throws ClassCastException.
     */
    public int getInt (Context context, String key, int defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt (key, defaultValue);
    }
    
    /**
     * Method gets boolean value from SharedPreferences.
     *
     * @param context the context
     * @param key the key
     * @param defaultValue the default value
     * @return the boolean value
     */
    public boolean getBoolean (Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean (key, defaultValue);
    }
}
