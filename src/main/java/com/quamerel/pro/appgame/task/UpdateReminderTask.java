/*
 * Reschedules an edited reminder. It computes main and advance trigger times from atype, interval,
 * advanced and unit exactly as the add task does. Only after validation does it delete the
 * reminder's existing alarms by rid and schedule the new ones under one computed alarm id. It
 * returns 1 to 5, and onPostExecute maps these to the listener, with error_update used for an
 * exception. For atype 6, setDaysOfWeek must be called before execute.
 */
package com.quamerel.pro.appgame.task;

import android.content.Context;
import android.os.AsyncTask;

import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.DateShifter;
import com.quamerel.pro.appgame.util.ReminderScheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Schedule updated reminders.
 * Deletes existing reminders and creates new ones.
 *
 */
public class UpdateReminderTask extends AsyncTask <Reminder, Void, Integer> {
    private Context context;
    /**
     * Cast from the Context in the constructor, so the caller must implement
     * UpdateReminderListener or construction throws ClassCastException.
     */
    private UpdateReminderListener listener;
    /**
     * Monday-first flags read only for atype 6; null until setDaysOfWeek is called.
     */
    private boolean[] daysOfWeek;

    // Listener that has callback methods that are called upon update completion
    public interface UpdateReminderListener {
        public void onError(String error);

        public void onSuccess();
    }

    public UpdateReminderTask(Context context) {
        this.context = context;
        listener = (UpdateReminderListener) context;
    }

    /**
     * Splits given reminderItem into multiple reminders and then schedules them
     */
    @Override
    protected Integer doInBackground(Reminder... params) {
        // 1 is a past one-time time, 2 is an advance time in the past, 3 is no weekday checked, 4
        // is an exception and 5 is success.
        int res;

        try {
            // Only params[0] is used. It must carry the existing rid, because that rid selects the
            // alarms deleted below.
            Reminder reminderItem = params[0];

            List<Calendar> calendars = new ArrayList<>();
            List<Calendar> advancedCalendars = new ArrayList<>();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(reminderItem.getTime());

            int atype = reminderItem.getAtype();
            int interval = reminderItem.getInterval();
            int advanced = reminderItem.getAdvanced();
            int units = reminderItem.getUnit();

            // An unknown atype leaves both lists empty. The old alarms are still deleted and
            // nothing replaces them, yet 5 is returned.
            switch (atype) {
                case 0:
                    // One-time reminderItem
                    if (AppUtils.isPastDate(calendar)) return 1;
                    // Only the one-time case checks the main time against now. Repeating cases use
                    // the time shifted by interval and check only the advance time.
                    calendars.add(calendar);

                    // Add advanced reminderItem time
                    if (advanced > 0) {
                        // The advance time is derived from the main time with advanced and units.
                        // A past result returns 2 before anything is deleted.
                        Calendar newCalendar = DateShifter.subtractTime(calendar, advanced, units);
                        if (AppUtils.isPastDate(newCalendar)) return 2;
                        advancedCalendars.add(newCalendar);
                    }
                    break;

                case 1:
                    // Create reminderItem by adding specified number of hours.
                    Calendar newHourlyCalendar = DateShifter.addHoursToCalendar(calendar, interval);
                    // Both the main alarm and its advance time come from this shifted value, not
                    // the stored time.
                    calendars.add(newHourlyCalendar);

                    // Add advanced reminderItem time
                    if (advanced > 0) {
                        Calendar newCalendar = DateShifter.subtractTime(newHourlyCalendar, advanced, units);
                        if (AppUtils.isPastDate(newCalendar)) return 2;
                        advancedCalendars.add(newCalendar);
                    }
                    break;

                case 2:
                    // Create reminderItem by adding specified number of days.
                    Calendar newDailyCalendar = DateShifter.addDaysToCalendar(calendar, interval);
                    calendars.add(newDailyCalendar);

                    // Add advanced reminderItem time
                    if (advanced > 0) {
                        Calendar newCalendar = DateShifter.subtractTime(newDailyCalendar, advanced, units);
                        if (AppUtils.isPastDate(newCalendar)) return 2;
                        advancedCalendars.add(newCalendar);
                    }

                    break;

                case 3:
                    // Create reminderItem by adding specified number of weeks.
                    Calendar newWeeklyCalendar = DateShifter.addWeeksToCalendar(calendar, interval);
                    calendars.add(newWeeklyCalendar);

                    // Add advanced reminderItem time
                    if (advanced > 0) {
                        Calendar newCalendar = DateShifter.subtractTime(newWeeklyCalendar, advanced, units);
                        if (AppUtils.isPastDate(newCalendar)) return 2;
                        advancedCalendars.add(newCalendar);
                    }
                    break;

                case 4:
                    // Create reminderItem by adding specified number of months.
                    Calendar newMonthlyCalendar = DateShifter.addMonthsToCalendar(calendar, interval);
                    calendars.add(newMonthlyCalendar);

                    // Add advanced reminderItem time
                    if (advanced > 0) {
                        Calendar newCalendar = DateShifter.subtractTime(newMonthlyCalendar, advanced, units);
                        if (AppUtils.isPastDate(newCalendar)) return 2;
                        advancedCalendars.add(newCalendar);
                    }
                    break;

                case 5:
                    // Create reminderItem by adding specified number of years.
                    Calendar newYearlyCalendar = DateShifter.addYearsToCalendar(calendar, interval);
                    calendars.add(newYearlyCalendar);

                    // Add advanced reminderItem time
                    if (advanced > 0) {
                        Calendar newCalendar = DateShifter.subtractTime(newYearlyCalendar, advanced, units);
                        if (AppUtils.isPastDate(newCalendar)) return 2;
                        advancedCalendars.add(newCalendar);
                    }
                    break;

                case 6:
                    // Build week days array from boolean values of daysOfWeek
                    if (daysOfWeek != null) {
                        // Create a map for the days of week
                        int map[] = {
                                Calendar.MONDAY,
                                Calendar.TUESDAY,
                                Calendar.WEDNESDAY,
                                Calendar.THURSDAY,
                                Calendar.FRIDAY,
                                Calendar.SATURDAY,
                                Calendar.SUNDAY
                        };

                        // Counts the unchecked days so that an all-false array returns 3.
                        int disabledDays = 0;

                        int length = daysOfWeek.length;
                        // A true entry past index 6 overruns map and throws, giving 4 before any
                        // deletion. An empty array skips the loop, so the old alarms are deleted
                        // and none are added.
                        for (int i = 0; i < length; i++) {
                            if (daysOfWeek[i]) {
                                // A clone keeps the base calendar unchanged for the next weekday.
                                Calendar daysOfWeekCalendar = (Calendar) calendar.clone();
                                // DAY_OF_WEEK moves within the locale's calendar week, so the
                                // weekday can fall before the stored date.
                                daysOfWeekCalendar.set(Calendar.DAY_OF_WEEK, map[i]);

                                Calendar newDayOfWeekCalendar = DateShifter.addWeeksToCalendar(daysOfWeekCalendar, interval);
                                calendars.add(newDayOfWeekCalendar);

                                // Add advanced reminderItem time
                                if (advanced > 0) {
                                    Calendar newCalendar = DateShifter.subtractTime(newDayOfWeekCalendar, advanced, units);
                                    // A single past advance time rejects the whole update,
                                    // including days already collected.
                                    if (AppUtils.isPastDate(newCalendar)) return 2;
                                    advancedCalendars.add(newCalendar);
                                }
                            } else {
                                ++disabledDays;
                            }

                            // This equals the length only on the last pass with every entry false.
                            if (daysOfWeek.length == disabledDays) return 3;
                        }
                    }
                    break;
            }

            // Delete previous reminders
            ReminderScheduler reminderScheduler = new ReminderScheduler(context);
            // Old alarms are deleted only after validation, so an update rejected with 1, 2 or 3
            // keeps the reminder and its alarms.
            reminderScheduler.deleteReminder(reminderItem.getRid());

            /**
             * At this point, reminderItem times are available.
             * Now, we can schedule the reminders.
             */
            ReminderScheduler newReminderScheduler = new ReminderScheduler(context, reminderItem);
            // The scheduler is built from the edited reminder, so the id comes from the new
            // values. All main and advance alarms share this one id.
            int reminderId = newReminderScheduler.computeAlarmId();

            // Schedule reminders
            for (Calendar newCalendar : calendars) {
                // Set trigger calendar
                newReminderScheduler.setTriggerTime(newCalendar.getTimeInMillis());
                // The trigger time and snooze value are scheduler state and must be set before
                // each scheduleReminder call. Main alarms use 1 and advance alarms use 0.
                newReminderScheduler.setSnoozeMinutes(1);
                newReminderScheduler.scheduleReminder(reminderId);
            }

            // Schedule advanced reminders
            for (Calendar newCalendar : advancedCalendars) {
                // Set trigger calendar
                newReminderScheduler.setTriggerTime(newCalendar.getTimeInMillis());
                newReminderScheduler.setSnoozeMinutes(0);
                newReminderScheduler.scheduleReminder(reminderId);
            }
            res = 5;
        } catch (Exception e) {
            AppUtils.logException(e);
            // If the exception occurs after deleteReminder, the old alarms are already gone and
            // only the new ones scheduled before the failure remain.
            res = 4;
        }

        return res;
    }

    /**
     * Must be called before execute, since doInBackground reads the field on the worker thread.
     */
    public void setDaysOfWeek(boolean[] daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // Without a listener or context the result is dropped silently.
        if (listener == null || context == null) return;
        switch (result) {
            case 5:
                listener.onSuccess();
                break;
            case 1:
                listener.onError(context.getResources().getString(R.string.invalid_time));
                break;
            case 2:
                listener.onError(context.getResources().getString(R.string.invalid_remind_before));
                break;
            case 3:
                listener.onError(context.getResources().getString(R.string.invalid_days_of_week));
                break;
            case 4:
                listener.onError(context.getResources().getString(R.string.error_update));
                break;
            default:
                break;
        }
    }
}
