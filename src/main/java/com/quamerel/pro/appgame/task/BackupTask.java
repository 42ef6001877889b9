/*
 * Runs a database backup or restore on a background thread, choosing between them by the action
 * string given to the constructor. The file to write or read is the first argument passed to
 * execute. On the UI thread the listener receives the action and whether doInBackground finished
 * without an exception.
 */
package com.quamerel.pro.appgame.task;

import android.content.Context;
import android.os.AsyncTask;

import com.quamerel.pro.appgame.model.Alarm;
import com.quamerel.pro.appgame.util.AlarmScheduler;
import com.quamerel.pro.appgame.util.DatabaseBackup;
import com.quamerel.pro.appgame.util.ReminderDatabase;

import java.io.File;
import java.util.ArrayList;

public class BackupTask extends AsyncTask<File, Void, Exception> {

    public interface OnTaskResultListener {
        public void onResult(String taskType, boolean status);
    }

    private OnTaskResultListener listener;
    private Context context;
    private String action;

    public BackupTask(Context context, OnTaskResultListener listener, String action) {
        this.context = context;
        this.listener = listener;
        this.action = action;
    }

    @Override
    protected Exception doInBackground(File... files) {
        Exception exception = null;
        try {
            // The action is compared ignoring case. Any other action does nothing and is reported
            // as success.
            if(action.equalsIgnoreCase("BACKUP")) {
                DatabaseBackup.backupDatabase(files[0]);
            }
            else if (action.equalsIgnoreCase("RESTORE")){
                // The alarm list is read before the restore replaces the database, so the alarms
                // that belonged to the old data can still be cancelled afterwards.
                ArrayList<Alarm> alarmList = new ReminderDatabase(context).getAllAlarms();
                DatabaseBackup.restoreDatabase(files[0]);
                for(Alarm alarm: alarmList) {
                    AlarmScheduler.cancelAlarm(context, alarm.getAid());
                    AlarmScheduler.cancelReminderActivity(context, alarm.getAid());
                }
                return null;
            }
        } catch (Exception e) {
            exception = e;
        }
        return exception;
    }

    @Override
    protected void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        if(listener != null) {
            // A null exception counts as success.
            listener.onResult(action, exception == null);
        }
    }
}
