/*
 * Re-arms reminder alarms from the database after a boot or a restore. Each pending reminder's
 * stored time goes to AlarmScheduler.scheduleAlarm along with its atype, rid and aid. Types 1 to 6
 * are armed whenever no alarm is reported for their aid, type 0 depends on the isRestore extra,
 * and any other type is ignored. Any exception ends the whole pass silently, so reminders after
 * the failing one are not handled.
 */
package com.quamerel.pro.appgame;

import android.app.IntentService;
import android.content.Intent;

import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.AlarmScheduler;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.ReminderDatabase;

import java.util.ArrayList;
import java.util.Calendar;

public class BootService extends IntentService {

	public BootService() {
		super(BootService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {

			boolean isRestore = false;

			// isRestore stays false when the extra is absent, so a plain boot takes the
			// non-restore branch for type 0.
			if (intent.hasExtra("isRestore")) {
				isRestore = intent.getBooleanExtra("isRestore", false);
			}

			ReminderDatabase database = new ReminderDatabase(this);

			ArrayList<Reminder> reminders = database.getPendingReminders();

			// A null list from the database means there is nothing to reschedule.
			if (reminders != null) {
				for (Reminder reminder : reminders) {

					// A fresh Calendar per reminder holds the stored time; only its millisecond
					// value is passed on.
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(reminder.getTime());

					switch (reminder.getAtype()) {

						case 0:

							if (isRestore) {
								// Past reminders are marked complete, the others are rescheduled.
								Calendar missedTime = Calendar.getInstance();

								missedTime.setTimeInMillis(reminder.getTime());

								boolean isPast = AppUtils.isPastDate(missedTime);

								if (!isPast) {
									AlarmScheduler.scheduleAlarm(this, calendar.getTimeInMillis(),
											reminder.getAtype(),
											reminder.getRid(), reminder.getAid());
								} else {
									database.updateComplete(reminder.getRid(), 1);
								}
							} else {
								// Reschedule active alarms that are not set.
								if (reminder.getComplete() == 0 &&
										!AlarmScheduler.isAlarmScheduled(this, reminder.getAid())) {
									// Only reminders whose complete value is 0 and whose aid is
									// not reported as scheduled reach this call, so an alarm that
									// is already set is left alone.
									AlarmScheduler.scheduleAlarm(this, calendar.getTimeInMillis(),
											reminder.getAtype(),
											reminder.getRid(), reminder.getAid());
								}
							}

							break;
						// Types 1 to 6 share one rule, with no completion check and no past-time
						// check: the alarm is armed when none is reported for the aid.
						case 1:
							if (!AlarmScheduler.isAlarmScheduled(this, reminder.getAid())) {
								AlarmScheduler.scheduleAlarm(this, calendar.getTimeInMillis(), reminder.getAtype(),
										reminder.getRid(), reminder.getAid());
							}
							break;

						case 2:
							if (!AlarmScheduler.isAlarmScheduled(this, reminder.getAid())) {
								AlarmScheduler.scheduleAlarm(this, calendar.getTimeInMillis(), reminder.getAtype(),
										reminder.getRid(), reminder.getAid());
							}
							break;

						case 3:
							if (!AlarmScheduler.isAlarmScheduled(this, reminder.getAid())) {
								AlarmScheduler.scheduleAlarm(this, calendar.getTimeInMillis(), reminder.getAtype(),
										reminder.getRid(), reminder.getAid());
							}
							break;

						case 4:
							if (!AlarmScheduler.isAlarmScheduled(this, reminder.getAid())) {
								AlarmScheduler.scheduleAlarm(this, calendar.getTimeInMillis(), reminder.getAtype(),
										reminder.getRid(), reminder.getAid());
							}
							break;

						case 5:
							if (!AlarmScheduler.isAlarmScheduled(this, reminder.getAid())) {
								AlarmScheduler.scheduleAlarm(this, calendar.getTimeInMillis(), reminder.getAtype(),
										reminder.getRid(), reminder.getAid());
							}
							break;

						case 6:
							if (!AlarmScheduler.isAlarmScheduled(this, reminder.getAid())) {
								AlarmScheduler.scheduleAlarm(this, calendar.getTimeInMillis(), reminder.getAtype(),
										reminder.getRid(), reminder.getAid());
							}
							break;

					}
				}
			}
		} catch (Exception ignored) {

		}


	}
}
