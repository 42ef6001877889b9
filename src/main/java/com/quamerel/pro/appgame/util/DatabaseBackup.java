/*
 * Copies the app's reminders SQLite file to or from a given File, and reports whether external
 * storage is mounted. Backup and restore both resolve the live database path through MyApplication
 * and overwrite the target whole with copyFile. ReminderDatabase.isValidBackup can test a
 * candidate file before restoreDatabase.
 */
package com.quamerel.pro.appgame.util;

import android.os.Environment;

import com.quamerel.pro.appgame.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DatabaseBackup {

    public static void backupDatabase(File backup) throws IOException {
        File currentDB = MyApplication.getInstance().getDatabasePath("reminders");
        // Ensures an Any Reminder folder exists under external storage; the backup itself goes
        // wherever the passed File points.
        File myDirectory = new File(Environment.getExternalStorageDirectory(), "Any Reminder");
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        backup.createNewFile();
        copyFile(currentDB, backup);
    }

    /**
     * Copies the whole source file through a single channel transfer, then closes both channels
     * even when opening the destination or the transfer throws.
     */
    private static void copyFile(File src, File dest) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dest).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) inChannel.close();
            if (outChannel != null) outChannel.close();
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void restoreDatabase(File src) throws IOException {
        File currentDB = MyApplication.getInstance().getDatabasePath("reminders");
        // createNewFile only matters when the database file is absent; an existing file is left in
        // place and then truncated and overwritten by the copy.
        currentDB.createNewFile();
        copyFile(src, currentDB);
    }
}
