package com.quamerel.pro.appgame.task;

import android.content.Context;
import android.os.AsyncTask;

import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.ReminderDatabase;

/**
 * This task loads a single reminder
 *
 */
public class LoadReminderTask extends AsyncTask <Integer, Void, Reminder> {
    private ReminderDatabase database;
    private LoadReminderListener listener;

    // Listener that has callback methods which are called upon operation completion
    public interface LoadReminderListener {
        public void onLoaded(Reminder item);
    }

    public LoadReminderTask(Context c) {
        database = new ReminderDatabase(c);
        // The context must implement LoadReminderListener or construction throws
        // ClassCastException.
        listener = (LoadReminderListener) c;
    }

    /**
     * Gets a reminderItem from the database
     * @return model if found or gets null
     */
    @Override
    protected Reminder doInBackground(Integer... params) {
        try {
            int reminderItemId = params[0];
            // A missing reminder or an exception both give null.
            return database.getReminder(reminderItemId);
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Reminder result) {
        super.onPostExecute(result);
        // The listener is not called when loading fails, so the caller gets no signal for a
        // missing reminder.
        if (result != null) {
            listener.onLoaded(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
