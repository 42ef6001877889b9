package com.quamerel.pro.appgame.task;

import android.content.Context;
import android.os.AsyncTask;

import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.AlarmScheduler;
import com.quamerel.pro.appgame.util.AppUtils;

/**
 * Removes an alarm of a particular reminder
 *
 */
public class RemoveAlarmTask extends AsyncTask <Reminder, Void, Exception> {
    private Context context;
    private RemoveAlarmListener listener;

    // Listener that has callback methods that are called upon operation completion
    public interface RemoveAlarmListener {
        public void onRemoved(boolean removed);
    }

    public RemoveAlarmTask(Context c) {
        context = c;
        // The context must implement RemoveAlarmListener or construction throws
        // ClassCastException.
        listener = (RemoveAlarmListener) c;
    }

    /**
     * Replaces old recurring reminderItem alarm with a new alarm.
     */
    @Override
    protected Exception doInBackground(Reminder... params) {
        Exception e;

        try {
            Reminder reminderItem = params[0];

            // Schedules the reminder activity for the first reminder passed; others are ignored.
            AlarmScheduler.scheduleReminderActivity(context, reminderItem);
            e = null;
        } catch (Exception e2) {
            e = e2;
            AppUtils.logException(e);
        }
        // Null means success; onPostExecute turns this into the removed flag.
        return e;
    }

    @Override
    protected void onPostExecute(Exception result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onRemoved(result == null);
        }
    }
}
