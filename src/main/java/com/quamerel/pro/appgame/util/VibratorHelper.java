/*
 * Lazily created singleton that starts a repeating vibration pattern on the device vibrator and
 * stops it on request. A flag records whether vibration was last started or stopped.
 */
package com.quamerel.pro.appgame.util;

import android.content.Context;
import android.os.Vibrator;

import com.quamerel.pro.appgame.MyApplication;

public class VibratorHelper {

    /**
     * Set by vibrate only when a vibrator is present. It reflects the last vibrate or
     * stopVibration call, not the hardware state.
     */
    private boolean vibrating = false;
    /**
     * Taken once by the constructor and kept, so every alarm after the first one vibrates too.
     */
    private static Vibrator vibrator;
    private static VibratorHelper instance = null;


    private VibratorHelper() {
        if (MyApplication.getInstance() != null) {
            vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        }
    }


    public static VibratorHelper getInstance() {
        if (instance == null) {
            instance = new VibratorHelper();
        }
        return instance;
    }

    public void vibrate() {
        try {
            if (vibrator != null && vibrator.hasVibrator()) {

                vibrating = true;
                // The pattern waits 0 ms, vibrates 100 ms, then pauses 1000 ms. Repeat index 0
                // loops it until cancel().
                long[] pattern = {0, 100, 1000};
                vibrator.vibrate(pattern, 0);
            }
        } catch (Exception e) {
        }
    }


    public void stopVibration() {
        try {
            vibrating = false;
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Exception e) {
        }
    }

    public boolean isVibrating() {
        return vibrating;
    }

}
