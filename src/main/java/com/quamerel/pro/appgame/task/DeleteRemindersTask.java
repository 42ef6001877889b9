/*
 * Marks one reminder complete. For each alarm stored for the reminder id in params[0], it cancels
 * the alarm, the reminder activity and the notification, all keyed by that alarm's aid. It then
 * sets the reminder's complete flag to 1 in the database. The listener, cast from the Context,
 * receives true only when no exception occurred.
 */
package com.quamerel.pro.appgame.task;

import android.content.Context;
import android.os.AsyncTask;

import com.quamerel.pro.appgame.model.Alarm;
import com.quamerel.pro.appgame.util.AlarmScheduler;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.NotificationHelper;
import com.quamerel.pro.appgame.util.ReminderDatabase;

/**
 * Deletes time pending reminders
 *
 */
public class DeleteRemindersTask extends AsyncTask <Integer, Void, Exception> {
	private Context context;
	private ReminderDatabase database;
	private DeleteRemindersListener listener;

	// Listener that has callback methods which are called upon operation completion
	public interface DeleteRemindersListener {
		public void onCompleted(boolean completed);
	}

	public DeleteRemindersTask(Context c) {
		context = c;
		// The database helper is created on the constructing thread and used later in
		// doInBackground.
		database = new ReminderDatabase(c);
		listener = (DeleteRemindersListener) c;
	}

	@Override
	protected Exception doInBackground(Integer... params) {
		try {
			// Cancel reminder activity and alarms
			for (Alarm alarm : database.getAlarmsForReminder(params[0])) {
				// All three cancellations use the same aid, so each alarm's pending alarm,
				// activity and notification are cleared together.
				AlarmScheduler.cancelAlarm(context, alarm.getAid());
				AlarmScheduler.cancelReminderActivity(context, alarm.getAid());
				NotificationHelper.cancelNotification(context, alarm.getAid());
			}

			// Mark as complete in database
			database.updateComplete(params[0], 1);

			// The complete flag is written only after every cancellation succeeded. An exception
			// mid-loop leaves earlier alarms cancelled but the reminder not marked complete.
			return null;
		} catch (Exception e) {
			AppUtils.logException(e);
			return e;
		}
	}

	@Override
	protected void onPostExecute(Exception result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onCompleted((result == null));
		}
	}
}
