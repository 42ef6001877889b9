/*
 * Deletes one reminder through ReminderScheduler.deleteReminder off the main thread and reports
 * through the listener whether the call threw. The Context given to the constructor must implement
 * DeleteReminderListener.
 */
package com.quamerel.pro.appgame.task;

import android.content.Context;
import android.os.AsyncTask;

import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.ReminderScheduler;

/**
 * Deletes selected reminderItem
 *
 */
public class DeleteReminderTask extends AsyncTask <Integer, Void, Exception> {
	private Context context;
	private DeleteReminderListener listener;

	// Listener that has callback methods which are called upon operation completion.
	public interface DeleteReminderListener {
		public void onDeleted(boolean deleted);
	}

	public DeleteReminderTask(Context c) {
		context = c;
		listener = (DeleteReminderListener) c;
	}

	@Override
	protected Exception doInBackground(Integer... params) {
		try {
			ReminderScheduler reminderScheduler = new ReminderScheduler(context);
			// params[0] is the reminder id. A missing argument throws, is logged, and is reported
			// as not deleted.
			reminderScheduler.deleteReminder(params[0]);
			return null;
		} catch (Exception e) {
			AppUtils.logException(e);
			return e;
		}
	}

	@Override
	protected void onPostExecute(Exception result) {
		super.onPostExecute(result);
		// A null result means no exception was thrown, so it is reported as deleted.
		if (listener != null) listener.onDeleted((result == null));
	}
}
