/*
 * Schedules, cancels and checks reminder alarms through AlarmManager in two kinds: broadcasts with
 * action ACTION_REMINDER_ALARM that carry the alarm type, reminder id and alarm id, and launches
 * of ReminderListTabsActivity that carry a Reminder. Each kind uses the alarm id as the
 * PendingIntent request code. A cancel or check for one id can therefore rebuild a matching intent
 * without its extras, because extras are not part of PendingIntent matching. Cancelling also
 * cancels the PendingIntent itself, which is what lets the matching check method return false
 * afterwards.
 */
package com.quamerel.pro.appgame.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quamerel.pro.appgame.ReminderListTabsActivity;
import com.quamerel.pro.appgame.model.Reminder;

public class AlarmScheduler {

    public static void cancelAlarm (Context context, int alarmId) {
        Intent intent = new Intent("ACTION_REMINDER_ALARM");
        // FLAG_UPDATE_CURRENT returns the existing PendingIntent for this action and request code,
        // or creates a new one that is then cancelled right away.
        PendingIntent alarmFiredPendingIntent = PendingIntent.getBroadcast(context,
                alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmFiredPendingIntent);
        // Without this, the PendingIntent would outlive the AlarmManager cancel and
        // isAlarmScheduled would still report true.
        alarmFiredPendingIntent.cancel();
    }

    public static void scheduleAlarm(Context context, long triggerTime, int alarmType, int reminderId, int alarmId) {
        Intent intent = new Intent("ACTION_REMINDER_ALARM");
        intent.putExtra("ALARM_TYPE", alarmType);
        intent.putExtra("REMINDER_ID", reminderId);
        intent.putExtra("ALARM_ID", alarmId);

        PendingIntent alarmFiredPendingIntent = PendingIntent.getBroadcast(context,
                alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Fire the alarm at the specified trigger time
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact (AlarmManager.RTC_WAKEUP, triggerTime, alarmFiredPendingIntent);
        } else {
            alarmManager.set (AlarmManager.RTC_WAKEUP, triggerTime, alarmFiredPendingIntent);
        }
    }

    /**
     * This always uses set, so the start is inexact from API 19 on; the request code is
     * bean.getAid(), which cancelReminderActivity expects as its alarmId.
     */
    public static void scheduleReminderActivity(Context context, Reminder bean) {
        Intent intent = new Intent(context, ReminderListTabsActivity.class);
        intent.putExtra("bean", bean);

        PendingIntent alarmFiredPendingIntent = PendingIntent.getActivity(context,
                bean.getAid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set (AlarmManager.RTC_WAKEUP, bean.getTime(), alarmFiredPendingIntent);
    }

    public static boolean isAlarmScheduled (Context context, int alarmId) {
        Intent intent = new Intent("ACTION_REMINDER_ALARM");
        // FLAG_NO_CREATE returns null instead of creating, so the result reflects only a
        // PendingIntent that already exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast (context, alarmId,
                intent, PendingIntent.FLAG_NO_CREATE);

        return pendingIntent != null;
    }

    public static void cancelReminderActivity (Context context, int alarmId) {
        Intent intent = new Intent(context, ReminderListTabsActivity.class);
        PendingIntent alarmFiredPendingIntent = PendingIntent.getActivity(context,
                alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmFiredPendingIntent);
        alarmFiredPendingIntent.cancel();
    }

    public static boolean isReminderActivityScheduled (Context context, int alarmId) {
        Intent intent = new Intent(context, ReminderListTabsActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity (context, alarmId,
                intent, PendingIntent.FLAG_NO_CREATE);

        return pendingIntent != null;
    }
}
