/*
 * Handles a fired reminder alarm that arrives as an intent with ALARM_TYPE, REMINDER_ID and
 * ALARM_ID extras. It loads the reminder from ReminderDatabase. The one-time type marks the
 * reminder complete. Each repeating type computes the next alarm time, writes it with its
 * month-year label and schedules it through AlarmScheduler. For every known type it then opens
 * ReminderListTabsActivity with the reminder as the "bean" extra. For any reminder that loads, it
 * broadcasts ACTION_UPDATE_REMINDER. A reminder that does not load causes no action, and any
 * exception is logged.
 */
package com.quamerel.pro.appgame;

import android.app.IntentService;
import android.content.Intent;

import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.AlarmScheduler;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.DateShifter;
import com.quamerel.pro.appgame.util.ReminderDatabase;

public class ReminderService extends IntentService {

    /**
     * IntentService needs a name for its worker thread, and the class name is used.
     */
    public ReminderService() {
        super(ReminderService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A missing type reads as -1 and reaches the default branch, so no activity opens,
            // though the broadcast below still goes out if the reminder loads.
            final int alarmType = intent.getIntExtra("ALARM_TYPE", -1);
            final int reminderId = intent.getIntExtra("REMINDER_ID", -1);
            final int alarmId = intent.getIntExtra("ALARM_ID", -1);
            ReminderDatabase database = new ReminderDatabase(ReminderService.this);
            Reminder bean = database.getReminder(reminderId);
            if (bean != null) {
                Intent resultIntent = null;
                // type 0 is a one-time reminder; the repeating types schedule their next occurrence
                switch (alarmType) {
                    case 0:
                        resultIntent = new Intent(this, ReminderListTabsActivity.class);
                        database.updateComplete(bean.getRid(), 1);
                        break;
                    case 1:
                        // The next time is derived from the reminder's stored time, not from the
                        // moment the alarm fired, with its interval as the count; the alarm row
                        // keeps its alarmId and is written before the new alarm is scheduled with
                        // the same ids.
                        long alarmTime = DateShifter.addHours(bean.getInterval(), bean.getTime());
                        database.updateAlarm(alarmId, alarmTime, AppUtils.formatMonthYear(alarmTime));
                        AlarmScheduler.scheduleAlarm(this, alarmTime, alarmType, reminderId, alarmId);
                        resultIntent = new Intent(this, ReminderListTabsActivity.class);
                        break;
                    case 2:
                        alarmTime = DateShifter.addDays(bean.getInterval(), bean.getTime());
                        database.updateAlarm(alarmId, alarmTime, AppUtils.formatMonthYear(alarmTime));
                        AlarmScheduler.scheduleAlarm(this, alarmTime, alarmType, reminderId, alarmId);
                        resultIntent = new Intent(this, ReminderListTabsActivity.class);
                        break;
                    case 3:
                        alarmTime = DateShifter.addWeeks(bean.getInterval(), bean.getTime());
                        database.updateAlarm(alarmId, alarmTime, AppUtils.formatMonthYear(alarmTime));
                        AlarmScheduler.scheduleAlarm(this, alarmTime, alarmType, reminderId, alarmId);
                        resultIntent = new Intent(this, ReminderListTabsActivity.class);
                        break;
                    case 4:
                        alarmTime = DateShifter.addMonths(bean.getInterval(), bean.getTime());
                        database.updateAlarm(alarmId, alarmTime, AppUtils.formatMonthYear(alarmTime));
                        AlarmScheduler.scheduleAlarm(this, alarmTime, alarmType, reminderId, alarmId);
                        resultIntent = new Intent(this, ReminderListTabsActivity.class);
                        break;
                    case 5:
                        alarmTime = DateShifter.addYears(bean.getInterval(), bean.getTime());
                        database.updateAlarm(alarmId, alarmTime, AppUtils.formatMonthYear(alarmTime));
                        AlarmScheduler.scheduleAlarm(this, alarmTime, alarmType, reminderId, alarmId);
                        resultIntent = new Intent(this, ReminderListTabsActivity.class);
                        break;
                    // Type 6 ignores the reminder's interval and always shifts by a count of 1
                    // through addWeeks.
                    case 6:
                        alarmTime = DateShifter.addWeeks(1, bean.getTime());
                        database.updateAlarm(alarmId, alarmTime, AppUtils.formatMonthYear(alarmTime));
                        AlarmScheduler.scheduleAlarm(this, alarmTime, alarmType, reminderId, alarmId);
                        resultIntent = new Intent(this, ReminderListTabsActivity.class);
                        break;
                    default:
                        break;
                }
                // resultIntent stays null only when the default branch ran.
                if (resultIntent != null) {
                    // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Passing the reminder as an extra means Reminder has to be Parcelable or
                    // Serializable.
                    resultIntent.putExtra("bean", bean);
                    startActivity(resultIntent);
                }

                // Sent after the database writes, so receivers read the updated rows.
                sendBroadcast(new Intent("ACTION_UPDATE_REMINDER"));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
