/*
 * Converts contact events into yearly reminders set at 09:00 and schedules each one. Each
 * LabelValue is read as follows: its label prefixes the name, its count selects birthday or
 * anniversary, and its value goes to DateCalculator. An ImportContactsDialog is shown when the
 * task is constructed and updated after each scheduled reminder. It is dismissed in onPostExecute
 * before the status code reaches the listener. doInBackground only ever returns 4 or 5.
 */
package com.quamerel.pro.appgame.task;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.dialog.ImportContactsDialog;
import com.quamerel.pro.appgame.model.CalendarSetting;
import com.quamerel.pro.appgame.model.LabelValue;
import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.DateCalculator;
import com.quamerel.pro.appgame.util.DateShifter;
import com.quamerel.pro.appgame.util.ReminderScheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This task builds birthday and anniversary reminders and then schedules them.
 **/
public class ImportEventsTask extends AsyncTask<List<LabelValue>, Integer, Integer> {
    private Context context;
    private ImportListener listener;
    /**
     * Shown at construction and closed only in onPostExecute, so the task should be executed right
     * after it is created.
     */
    private ImportContactsDialog progressDialog;

    // Interface
    public interface ImportListener {
        public void onSuccess();

        public void onError(String error);
    }

    // Constructor
    public ImportEventsTask(Context context, ImportListener listener) {
        this.context = context;
        this.listener = listener;
        // Show progress dialog
        progressDialog = new ImportContactsDialog(context);
        progressDialog.show();
    }

    /*
     * Constructs reminders.
     * @param labelValues extracted from contacts
     */
    private List<Reminder> buildReminderItems(List<LabelValue> labelValues) {
        List<Reminder> reminderItems = new ArrayList<>();

        DateCalculator dateCalculator = new DateCalculator();
        List<CalendarSetting> calendarSettings = dateCalculator.getCalendarSettings();
        // Each LabelValue becomes exactly one Reminder, in the same order.
        for (int i = 0; i < labelValues.size(); i++) {
            Reminder reminderItem = new Reminder();

            // Set name
            switch (labelValues.get(i).getCount()) {
                // An event type other than these two leaves the name and rtype unset, but the
                // reminder is still built and scheduled.
                case ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY:
                    reminderItem.setName(labelValues.get(i).getLabel() + " Anniversary");
                    reminderItem.setRtype(1);
                    break;
                case ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY:
                    reminderItem.setName(labelValues.get(i).getLabel() + " Birthday");
                    reminderItem.setRtype(0);
                    break;
            }

            // Calculate date
            Calendar calendar = dateCalculator.calculateDate(labelValues.get(i).getValue(), calendarSettings);
            // Set default reminder time which is 9:00 am
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            // Only the hour and minute are overwritten; seconds and milliseconds keep what
            // calculateDate left.
            calendar.set(Calendar.MINUTE, 0);

            // Set time
            reminderItem.setTime(calendar.getTimeInMillis());

            // Set phone and email
            reminderItem.setPhone("");
            reminderItem.setEmail("");

            // Set repeating options
            reminderItem.setAtype(5);
            // atype 5 with interval 1 and advanced 0 means a yearly repeat with no advance alarm.
            reminderItem.setInterval(1);
            reminderItem.setAdvanced(0);
            reminderItem.setUnit(0);

            reminderItems.add(reminderItem);
        }

        return reminderItems;
    }

    @Override
    protected Integer doInBackground(List<LabelValue>... params) {
        int res;

        try {
            // Build reminders
            List<Reminder> reminderItems = buildReminderItems(params[0]);
            // This total is sent with every progress update so the dialog can show, for example, 3
            // of 10.
            int progressTotal = reminderItems.size();
            int progress = 0;

            // Schedule reminders
            for (Reminder reminder : reminderItems) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(reminder.getTime());
                // The scheduled time is the built date passed through addYearsToCalendar with the
                // interval of 1. No past-time check is made here.
                calendar = DateShifter.addYearsToCalendar(calendar, reminder.getInterval());

                ReminderScheduler reminderScheduler = new ReminderScheduler(context, reminder);
                // Each reminder gets its own scheduler and its own alarm id, unlike the single id
                // shared within AddReminderTask.
                int reminderId = reminderScheduler.computeAlarmId();

                // Schedule reminders
                reminderScheduler.setTriggerTime(calendar.getTimeInMillis());
                reminderScheduler.setSnoozeMinutes(1);
                reminderScheduler.scheduleReminder(reminderId);

                // Update progress
                ++progress;
                // values[0] is the count done and values[1] the total, as read by
                // onProgressUpdate.
                publishProgress(progress, progressTotal);
            }
            res = 5;
        } catch (Exception e) {
            // An exception stops the loop. Reminders scheduled before it stay scheduled, and the
            // dialog is still dismissed.
            res = 4;
            AppUtils.logException(e);
        }

        return res;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (progressDialog != null) {
            progressDialog.setStatus(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The dialog is dismissed before the listener check, so it closes even when no listener
        // was given.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (listener == null || context == null) return;

        // The same code table as the add task is used, but codes 1 to 3 never occur here.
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
}
