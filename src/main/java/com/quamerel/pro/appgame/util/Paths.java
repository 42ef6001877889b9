/*
 * Builds the Any Reminder folder path under external storage once, at class load.
 */
package com.quamerel.pro.appgame.util;

import android.os.Environment;

public class Paths {

    public static final String REMINDER_DIR = Environment
            .getExternalStorageDirectory().toString() + "/Any Reminder/";
}
