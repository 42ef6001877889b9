/*
 * Builds display text for a reminder's repeat rule from three integer params: id, interval and
 * type. Types 1 to 5 produce "every N unit" from string resources. Type 6 reads the reminder's
 * primary alarms and lists the weekday of each one, then rebuilds daysOfWeek by matching those
 * names against the days_of_week_short_name array. onPostExecute passes the text and daysOfWeek to
 * the listener cast from the Context. Any other type or any exception yields an empty string.
 */
package com.quamerel.pro.appgame.task;

import android.content.Context;
import android.os.AsyncTask;

import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.model.Alarm;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.ReminderDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This task describes repetitive options such as EVERY 1 DAYS for a given model.
 *
 */
public class DescribeRepeatTask extends AsyncTask <Integer, Void, String> {
    private Context context;
    private DescribeRepeatListener listener;
    /**
     * Starts as seven false entries and is passed on unchanged for every type except 6.
     */
    private boolean[] daysOfWeek = new boolean[7];


    public interface DescribeRepeatListener {
        public void onDescribed(String describeRepeat, boolean[] daysOfWeek);
    }

    public DescribeRepeatTask(Context c) {
        context = c;
        listener = (DescribeRepeatListener) c;
    }

    /**
     * Describes repeating options for a given model
     */
    @Override
    protected String doInBackground(Integer... params) {
        String describeRepeat = "";

        try {
            // params must be ordered id, interval, type. Fewer values throw, and the result falls
            // back to the empty string.
            int id = params[0];
            int interval = params[1];
            int type = params[2];

            switch (type) {
                case 1:
                    // For example, interval 2 with type 2 gives the "every" string, a space, 2, a
                    // space, then the "days" string.
                    describeRepeat = context.getResources().getString(R.string.every) + " " + interval
                            + " " + context.getResources().getString(R.string.number_of_hours);
                    break;

                case 2:
                    describeRepeat = context.getResources().getString(R.string.every) + " " + interval
                            + " " + context.getResources().getString(R.string.number_of_days);
                    break;

                case 3:
                    describeRepeat = context.getResources().getString(R.string.every) + " " + interval
                            + " " + context.getResources().getString(R.string.number_of_weeks);
                    break;

                case 4:
                    describeRepeat = context.getResources().getString(R.string.every) + " " + interval
                            + " " + context.getResources().getString(R.string.number_of_months);
                    break;

                case 5:
                    describeRepeat = context.getResources().getString(R.string.every) + " " + interval
                            + " " + context.getResources().getString(R.string.number_of_years);
                    break;

                case 6:
                    // Get all primary alarms for this model
                    ReminderDatabase database = new ReminderDatabase(context);
                    // Only type 6 touches the database; types 1 to 5 are built from resources
                    // alone.
                    ArrayList<Alarm> alarms = database.getPrimaryAlarms(id);

                    StringBuffer buffer = new StringBuffer();
                    // Build week days
                    for (Alarm alarm : alarms) {
                        // The text contains one weekday name per alarm, so two alarms on the same
                        // weekday list that name twice.
                        String weekDay = AppUtils.formatWeekday(alarm.getTime());
                        // Each name is followed by a space. split(" ") in parseDaysOfWeek drops
                        // the trailing empty piece, and the display text is trimmed separately.
                        buffer.append(weekDay).append(" ");
                    }
                    // Set daysOfWeek from buffer
                    daysOfWeek = parseDaysOfWeek(buffer.toString());
                    describeRepeat = buffer.toString().trim();
                    break;

                default:
                    describeRepeat = new String();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            describeRepeat = new String();
        }

        return describeRepeat;
    }

    /**
     * Each name's position in the resource array is used as its index in daysOfWeek, so the array
     * order must match formatWeekday's names and the Monday-first order. An unmatched name gives
     * -1 and throws, and the method then returns a fresh all-false array. Empty input splits to
     * one empty string, so it also ends all false.
     */
    private boolean[] parseDaysOfWeek(String input) {
        try {
            String[] elements = input.split(" ");
            String[] daysOfWeek = context.getResources().getStringArray(R.array.days_of_week_short_name);
            List<String> daysOfWeekList = new ArrayList<>(Arrays.asList(daysOfWeek));

            for (String element : elements) {
                int index = daysOfWeekList.indexOf(element);
                // Writes into the field itself, which the caller then reassigns to the same array.
                this.daysOfWeek[index] = true;
            }

            return this.daysOfWeek;
        } catch (Exception e) {
            return new boolean[7];
        }
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null) {
            // daysOfWeek is the field, so for types 1 to 5 the listener gets all false.
            listener.onDescribed(result, daysOfWeek);
        }
    }
}
