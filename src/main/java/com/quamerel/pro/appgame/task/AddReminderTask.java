/*
 * Runs on a background thread and turns one Reminder into two lists of trigger times: main alarms
 * and earlier "advanced" alarms. All of them are then scheduled through one ReminderScheduler
 * under a single alarm id. doInBackground returns a status code: 1 is a past one-time time, 2 is
 * an advance time in the past, 3 is no weekday selected, 4 is an exception and 5 is success.
 * onPostExecute maps that code to the listener's onSuccess or to onError with a string resource.
 * For atype 6, setDaysOfWeek must be called before execute, or no times are produced.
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
 * This asynchronous task schedules the alarms of a new reminder.
 *
 */
public class AddReminderTask extends AsyncTask<Reminder, Void, Integer> {
    /**
     * Used both to build the scheduler in the background and to resolve error strings in
     * onPostExecute.
     */
    private Context context;
    /**
     * Entries are indexed Monday first through Sunday, matching the map in case 6. The array is
     * read only for atype 6 and stays null until setDaysOfWeek is called.
     */
    private boolean[] daysOfWeek;
    /**
     * This is the same object as context, so the caller receives the callbacks.
     */
    private AddListener listener;

    // Listener that has callback methods that are called upon operation
    // completion.
    public interface AddListener {
        void onError(String error);

        void onSuccess();
    }

    public AddReminderTask(Context c) {
        context = c;
        // Throws ClassCastException if the Context does not implement AddListener.
        listener = (AddListener) c;
    }

    /**
     * Splits given reminderItem into multiple reminderItems and schedules them.
     */
    @Override
    protected Integer doInBackground(Reminder... params) {
        // Holds one of the status codes 1 to 5 that onPostExecute interprets.
        int res;

        try {
            // Only the first argument is used. Calling with no argument throws, which is caught
            // below and becomes 4.
            Reminder reminder = params[0];
            List<Calendar> calendars = new ArrayList<>();
            List<Calendar> advancedCalendars = new ArrayList<>();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(reminder.getTime());

            int atype = reminder.getAtype();
            int interval = reminder.getInterval();
            int advanced = reminder.getAdvanced();
            int units = reminder.getUnit();

            // An atype outside 0 to 6 matches no case, so both lists stay empty, nothing is
            // scheduled, and 5 is still returned.
            switch (atype) {
                case 0:
                    // One-time reminder
                    if (AppUtils.isPastDate(calendar)) return 1;
                    // Only this one-time case checks the main time against now. Cases 1 to 6
                    // schedule the time returned by a DateShifter call with interval, not the
                    // stored time, and check only the advance time.
                    calendars.add(calendar);

                    // Add advanced reminder time
                    if (advanced > 0) {
                        // The advance alarm is derived from the main time using advanced and
                        // units. A past result returns 2 before any scheduling, so nothing of this
                        // reminder is scheduled.
                        Calendar advancedCalendar = DateShifter.subtractTime(calendar, advanced, units);
                        if (AppUtils.isPastDate(advancedCalendar)) return 2;
                        advancedCalendars.add(advancedCalendar);
                    }
                    break;

                case 1:
                    // Create reminder by adding specified number of hours.
                    Calendar newHourlyCalendar = DateShifter.addHoursToCalendar(calendar, interval);
                    // For repeating types the advance time is taken from this shifted time, not
                    // from the stored one.
                    calendars.add(newHourlyCalendar);

                    // Add advanced reminder time
                    if (advanced > 0) {
                        Calendar advancedCalendar = DateShifter.subtractTime(newHourlyCalendar, advanced, units);
                        if (AppUtils.isPastDate(advancedCalendar)) return 2;
                        advancedCalendars.add(advancedCalendar);
                    }
                    break;

                case 2:
                    // Create reminder by adding specified number of days.
                    Calendar newDailyCalendar = DateShifter.addDaysToCalendar(calendar, interval);
                    calendars.add(newDailyCalendar);

                    // Add advanced reminder time
                    if (advanced > 0) {
                        Calendar advancedCalendar = DateShifter.subtractTime(newDailyCalendar, advanced, units);
                        if (AppUtils.isPastDate(advancedCalendar)) return 2;
                        advancedCalendars.add(advancedCalendar);
                    }

                    break;

                case 3:
                    // Create reminder by adding specified number of weeks.
                    Calendar newWeeklyCalendar = DateShifter.addWeeksToCalendar(calendar, interval);
                    calendars.add(newWeeklyCalendar);

                    // Add advanced reminder time
                    if (advanced > 0) {
                        Calendar advancedCalendar = DateShifter.subtractTime(newWeeklyCalendar, advanced, units);
                        if (AppUtils.isPastDate(advancedCalendar)) return 2;
                        advancedCalendars.add(advancedCalendar);
                    }
                    break;

                case 4:
                    // Create reminder by adding specified number of months.
                    Calendar newMonthlyCalendar = DateShifter.addMonthsToCalendar(calendar, interval);
                    calendars.add(newMonthlyCalendar);

                    // Add advanced reminder time
                    if (advanced > 0) {
                        Calendar advancedCalendar = DateShifter.subtractTime(newMonthlyCalendar, advanced, units);
                        if (AppUtils.isPastDate(advancedCalendar)) return 2;
                        advancedCalendars.add(advancedCalendar);
                    }
                    break;

                case 5:
                    // Create reminder by adding specified number of years.
                    Calendar newYearlyCalendar = DateShifter.addYearsToCalendar(calendar, interval);
                    calendars.add(newYearlyCalendar);

                    // Add advanced reminder time
                    if (advanced > 0) {
                        Calendar advancedCalendar = DateShifter.subtractTime(newYearlyCalendar, advanced, units);
                        if (AppUtils.isPastDate(advancedCalendar)) return 2;
                        advancedCalendars.add(advancedCalendar);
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

                        // Counts the unchecked entries so that an all-false array can be rejected.
                        int disabledDays = 0;

                        int length = daysOfWeek.length;
                        // A true entry past index 6 overruns map and throws, which gives 4. An
                        // empty array never enters the loop, so it yields no alarms and returns 5.
                        for (int i = 0; i < length; i++) {
                            if (daysOfWeek[i]) {
                                // Each day works on a clone, so setting DAY_OF_WEEK never changes
                                // the base calendar used by the next day.
                                Calendar daysOfWeekCalendar = (Calendar) calendar.clone();
                                // Calendar moves to that weekday within the same calendar week,
                                // which depends on the locale's first day of week. The result can
                                // therefore be earlier than the stored date.
                                daysOfWeekCalendar.set(Calendar.DAY_OF_WEEK, map[i]);

                                Calendar newDayOfWeekCalendar = DateShifter.addWeeksToCalendar(daysOfWeekCalendar, interval);
                                calendars.add(newDayOfWeekCalendar);

                                // Add advanced reminder time
                                if (advanced > 0) {
                                    Calendar advancedCalendar = DateShifter.subtractTime(newDayOfWeekCalendar, advanced, units);
                                    // One past advance time aborts all days, including days
                                    // already added to the lists.
                                    if (AppUtils.isPastDate(advancedCalendar)) return 2;
                                    advancedCalendars.add(advancedCalendar);
                                }
                            } else {
                                disabledDays++;
                            }

                            // The counter can equal the length only on the last pass with every
                            // entry false. For example, seven false entries reach 7 at i = 6 and
                            // return 3.
                            if (daysOfWeek.length == disabledDays) return 3;
                        }
                    }
                    break;
            }

            /**
             * At this point, reminder times are available.
             * Now, we can schedule the reminders.
             */
            ReminderScheduler reminderScheduler = new ReminderScheduler(context, reminder);
            // The id is computed once, so every main and advance alarm of this reminder is
            // scheduled under the same id.
            int reminderId = reminderScheduler.computeAlarmId();

            // Schedule reminders
            for (Calendar newCalendar : calendars) {
                // Set trigger time
                reminderScheduler.setTriggerTime(newCalendar.getTimeInMillis());
                // The trigger time and snooze value are scheduler state that must be set before
                // each scheduleReminder call. Main alarms use 1 and advance alarms use 0.
                reminderScheduler.setSnoozeMinutes(1);
                reminderScheduler.scheduleReminder(reminderId);
            }

            // Schedule advanced reminders
            for (Calendar newCalendar : advancedCalendars) {
                // Set trigger time
                reminderScheduler.setTriggerTime(newCalendar.getTimeInMillis());
                reminderScheduler.setSnoozeMinutes(0);
                reminderScheduler.scheduleReminder(reminderId);
            }
            res = 5;
        } catch (Exception e) {
            // An exception during scheduling leaves any alarms already scheduled in place and
            // reports 4.
            res = 4;
            AppUtils.logException(e);
        }

        return res;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // A null listener or context makes the result silently dropped.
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
                listener.onError(context.getResources().getString(R.string.error_add));
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before execute, because doInBackground reads the field on the worker thread.
     */
    public void setDaysOfWeek(boolean[] daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

}
