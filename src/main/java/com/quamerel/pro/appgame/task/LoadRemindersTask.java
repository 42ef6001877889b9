/*
 * Loads either pending reminders (param 1) or completed reminders (param 2) from the database and
 * hands the list to the listener. onPreExecute runs first on the UI thread and creates the
 * database helper and an empty list. doInBackground then replaces that list with the query result.
 * Any other param, or an exception, returns the empty list.
 */
package com.quamerel.pro.appgame.task;

import android.content.Context;
import android.os.AsyncTask;

import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.ReminderDatabase;

import java.util.ArrayList;

/**
 * This asynchronous task loads reminders
 *
 */
public class LoadRemindersTask  extends AsyncTask <Integer, Void, ArrayList<Reminder>> {
    private Context context;
    private ReminderDatabase database;
    /**
     * Holds the result that is shared between onPreExecute and doInBackground.
     */
    private ArrayList<Reminder> reminders;
    private LoadRemindersListener listener;

    // Listener that has callback methods which are called upon operation completion
    public interface LoadRemindersListener {
        public void onLoaded(ArrayList<Reminder> reminders);
    }

    /**
     * The listener is passed separately rather than cast from the Context, so any object may
     * receive the result.
     */
    public LoadRemindersTask(Context c, LoadRemindersListener l) {
        context = c;
        listener = l;
    }

    @Override
    protected ArrayList<Reminder> doInBackground(Integer... params) {
        try {
            // Get reminders according to the selected option
            if (params[0] == 1) {
                reminders = database.getPendingReminders();
            } else if (params[0] == 2) {
                reminders = database.getCompletedReminders();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        // Returns the empty list from onPreExecute unless one of the two queries assigned a
        // result.
        return reminders;
    }

    @Override
    protected void onPostExecute(ArrayList<Reminder> result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onLoaded(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // These must exist before doInBackground runs, which AsyncTask's call order ensures.
        database = new ReminderDatabase(context);
        reminders = new ArrayList<>();
    }

}
