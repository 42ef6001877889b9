/*
 * Walks the pending reminders off the main thread and starts BootService on the UI thread when at
 * least one incomplete reminder's alarm is not registered with AlarmScheduler.
 */
package com.quamerel.pro.appgame.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.quamerel.pro.appgame.BootService;
import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.AlarmScheduler;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.ReminderDatabase;

import java.util.List;

/**
 * Checks whether any incomplete reminder has no scheduled alarm.
 * If one is found, BootService is started.
 */
public class ReminderRescheduleTask extends AsyncTask<Integer, Void, Boolean> {

    private Context context;
    private ReminderDatabase reminderStore;

    public ReminderRescheduleTask(Context context) {
        this.context = context;
        reminderStore = new ReminderDatabase(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Integer... v) {
        boolean status;
        try {
            List<Reminder> list = reminderStore.getPendingReminders();
            for(Reminder r: list) {
                // A nonzero complete value marks a finished reminder, which needs no alarm.
                if(r.getComplete() != 0) {
                    continue;
                }
                if(!AlarmScheduler.isAlarmScheduled(context, r.getAid())) {
                    // One missing alarm is enough to start the service, so the scan stops at the
                    // first.
                    return true;
                }
            }
            status = false;
        } catch (Exception e) {
            // A failure is logged and treated as having nothing to reschedule.
            AppUtils.logException(e);
            status = false;
        }
        return status;
    }

    @Override
    protected void onPostExecute(Boolean status) {
        super.onPostExecute(status);
        if(status) {
            // onPostExecute runs on the UI thread, so the service is started from there.
            context.startService(new Intent(context, BootService.class));
        }
    }
}
