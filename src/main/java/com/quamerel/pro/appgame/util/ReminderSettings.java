/*
 * Reads reminder alarm preferences from the default SharedPreferences once, in the constructor,
 * and exposes them through getters; an existing instance does not see later changes.
 */
package com.quamerel.pro.appgame.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class ReminderSettings {

    private boolean autoSnooze, dnd, silent, vibrate;
    private String ringtone;
    private int interval, volume;

    public ReminderSettings (Activity activity) {
        //Retrieve preferences from shared preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        autoSnooze = preferences.getBoolean("autosnooze", true);
        dnd = preferences.getBoolean("dnd", false);
        silent = preferences.getBoolean("silent", false);
        vibrate = preferences.getBoolean("vibrate", true);
        // Falls back to the system default alarm sound URI when no ringtone is stored.
        ringtone = preferences.getString("ringtone", Settings.System.DEFAULT_ALARM_ALERT_URI.toString());
        // The interval is stored as a string and parsed here, with a default of 5; a non-numeric
        // stored value makes the constructor throw NumberFormatException.
        interval = Integer.parseInt(preferences.getString("interval", "5"));
        volume = preferences.getInt("volume", 100);
    }

    public boolean isAutoSnooze() {
        return autoSnooze;
    }

    public boolean isDnd() {
        return dnd;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public String getRingtone() {
        return ringtone;
    }

    public int getInterval() {
        return interval;
    }

    public int getVolume() {
        return volume;
    }
}
