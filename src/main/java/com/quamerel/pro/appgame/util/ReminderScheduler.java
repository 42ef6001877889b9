package com.quamerel.pro.appgame.util;

import android.content.Context;

import com.quamerel.pro.appgame.model.Alarm;
import com.quamerel.pro.appgame.model.Reminder;

/**
 * Class provides methods schedule a reminder and set the triggertime.
 */
public class ReminderScheduler {

    /** The context. */
    private Context context;

    /** The bean. */
    private Reminder reminder;

    /** The database. */
    private ReminderDatabase database;

    /**
     * Public constructor initializes the ReminderScheduler instance with the Context.
     *
     * @param context the context
     */
    public ReminderScheduler(Context context) {
        // This constructor leaves the reminder null, so only deleteReminder can be used; the other
        // methods that read the reminder throw NullPointerException.
        this.context = context;
        database = new ReminderDatabase(context);
    }

    /**
     * Public constructor initializes the ReminderScheduler instance with Context and the bean.
     *
     * @param context  the context
     * @param reminder the reminder
     */
    public ReminderScheduler(Context context, Reminder reminder) {
        this.context = context;
        this.reminder = reminder;
        database = new ReminderDatabase(context);
    }

    /**
     * Inserts the reminder into the database and returns the id it was stored under.
     *
     * @return the reminder id
     */
    public int computeAlarmId() {
        // This inserts a new reminder row every time it is called, so calling it twice creates two
        // reminders.
        int requestId = database.insertReminder
                            (
                                    reminder.getName(),
                                    reminder.getPhone(),
                                    reminder.getEmail(),
                                    reminder.getMessage(),
                                    reminder.getRtype()
                            );
        return requestId;
    }

    /**
     * Method stores the first alarm of the reminder in the database and schedules it.
     *
     * @param requestID the request id
     */
    public void scheduleReminder (int requestID) {
        //Insert the first alarm for the reminder
        int alarmId = database.insertAlarm (requestID,
                reminder.getTime(),
                reminder.getAtype(),
                reminder.getInterval(),
                reminder.getAdvanced(),
                reminder.getUnit(),
                AppUtils.formatMonthYear(reminder.getTime()),
                reminder.getIsprimary());

        //Schedule alarm with the AlarmManager
        AlarmScheduler.scheduleAlarm (context, reminder.getTime(), reminder.getAtype(), requestID, alarmId);
    }

    /**
     * Method sets the time for the Reminder bean.
     *
     * @param newTime the new time
     */
    public void setTriggerTime(long newTime) {
        if (reminder != null) {
            reminder.setTime(newTime);
        }
    }

    /**
     * Method deletes all the alarms belonging to a reminder.
     *
     * @param reminderId the reminder id
     */
    public void deleteReminder(int reminderId) {
        //First cancel all the alarms for this reminder
        for (Alarm alarm : database.getAlarmsForReminder (reminderId)) {
            // All three use the alarm id, since the alarm, the activity launch and the
            // notification were all created under it.
            AlarmScheduler.cancelAlarm (context, alarm.getAid());
            AlarmScheduler.cancelReminderActivity (context, alarm.getAid());
            NotificationHelper.cancelNotification(context, alarm.getAid());
        }

        // Alarms are deleted before their reminder, and only after the system alarms are
        // cancelled, so no alarm can fire for a deleted reminder.
        database.deleteAlarms(reminderId);
        database.deleteReminder(reminderId);
    }

    public void setSnoozeMinutes (int snoozeMinutes) {
        if (reminder != null) {
            // The snooze minutes are stored in the isprimary field.
            reminder.setIsprimary(snoozeMinutes);
        }
    }
}
