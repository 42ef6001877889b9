/*
 * Tests the reminder alarm path end to end: a reminder is stored and scheduled, the earliest alarm
 * is fired through the shadow AlarmManager, and the list activity it opens starts the alarm screen
 * for a result. Helpers return the stored Reminder, and openAlarmScreen keeps the list in a field
 * so a test can later hand it the screen's result. Each interaction clicks a view and then calls
 * settle() so that queued AsyncTasks and main-looper work finish before the assertions read the
 * database, notifications, preferences or scheduled alarms.
 */
package com.quamerel.pro.appgame;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.AlarmScheduler;
import com.quamerel.pro.appgame.util.NotificationHelper;
import com.quamerel.pro.appgame.util.ReminderDatabase;
import com.quamerel.pro.appgame.util.ReminderScheduler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An alarm firing, the alarm screen it opens, and its dismiss and snooze.
 */
public class AlarmTest extends AppTestBase {

    /** Schedules a reminder the way AddReminderTask does, and returns it as stored. */
    private Reminder schedule(String name, int atype, long time) {
        // Builds the reminder, lets ReminderScheduler pick the id and schedule it, then reads it
        // back from ReminderDatabase so callers see the stored fields such as its rid and aid.
        Reminder reminder = new Reminder();
        reminder.setName(name);
        reminder.setAtype(atype);
        reminder.setTime(time);
        ReminderScheduler scheduler = new ReminderScheduler(app, reminder);
        int rid = scheduler.computeAlarmId();
        // A one-minute snooze is set here, but the snooze test overrides it through the "interval"
        // preference.
        scheduler.setSnoozeMinutes(1);
        scheduler.scheduleReminder(rid);
        return new ReminderDatabase(app).getReminder(rid);
    }

    /**
     * Shadow of the system AlarmManager, through which tests fire, peek or remove scheduled
     * alarms.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Fires the earliest scheduled alarm, settles, then runs any IntentService the resulting
     * broadcast started, since the alarm's work happens inside those services.
     */
    private void fire() throws Exception {
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        settle();
        runStartedServices();
    }

    @Test
    public void oneTimeAlarmCompletesItsReminderAndOpensTheListWithIt() throws Exception {
        Reminder reminder = schedule("Pay rent", 0, System.currentTimeMillis() + 3600000);
        fire();

        // A complete value of 1 marks the one-time reminder done.
        assertEquals(1, new ReminderDatabase(app).getReminder(reminder.getRid()).getComplete());
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(ReminderListTabsActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Pay rent", ((Reminder) list.getSerializableExtra("bean")).getName());
        // Checks the last broadcast sent, since the list refreshes on this action.
        assertEquals("ACTION_UPDATE_REMINDER", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        // A one-time alarm leaves nothing scheduled after firing.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void dailyAlarmMovesToTheNextDayAndIsScheduledAgain() throws Exception {
        long time = System.currentTimeMillis() + 3600000;
        Reminder reminder = schedule("Pills", 2, time);
        fire();

        Reminder moved = new ReminderDatabase(app).getReminder(reminder.getRid());
        assertEquals(0, moved.getComplete());
        // Alarm type 2 moves the time forward by 86400000 ms, which is 24 hours; for example, a
        // reminder due at T is rescheduled for T + 86400000 in both the database and the
        // AlarmManager.
        assertEquals(time + 86400000L, moved.getTime());
        assertEquals(time + 86400000L, alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void theListRefreshesWhenARemindersStateChanges() {
        int rid = storeReminder("Gym", 8, System.currentTimeMillis() + 3600000, 0, 0);
        ReminderListTabsActivity list = Robolectric.buildActivity(ReminderListTabsActivity.class).setup().get();
        settle();
        // The first ViewPager page holds the active reminders.
        RecyclerView active = (RecyclerView) ((ViewPager) list.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.rvReminder);
        assertEquals(1, rowTexts(active, R.id.txtReminder).size());

        // The database is changed directly, so the list only reflects the change once the
        // broadcast below reaches it.
        new ReminderDatabase(app).updateComplete(rid, 1);
        app.sendBroadcast(new Intent("ACTION_UPDATE_REMINDER"));
        settle();
        assertEquals(Collections.emptyList(), rowTexts(active, R.id.txtReminder));
    }

    /**
     * Set by openAlarmScreen so a test can later pass the alarm screen's result back to the same
     * list.
     */
    private ReminderListTabsActivity list;

    /** The list started with a fired reminder, and the alarm screen it opens for a result. */
    private ReminderAlarmActivity openAlarmScreen(Reminder reminder) {
        // Opening the list with a "bean" extra mimics the list started by a fired alarm.
        Intent intent = new Intent(app, ReminderListTabsActivity.class).putExtra("bean", reminder);
        return openAlarmScreen(intent, false);
    }

    private ReminderAlarmActivity openAlarmScreen(Intent intent, boolean snoozeMode) {
        list = Robolectric.buildActivity(ReminderListTabsActivity.class, intent).setup().get();
        settle();
        // The list must have started the alarm screen for a result with request code 3; that code
        // is passed back later in onActivityResult.
        ShadowActivity.IntentForResult alarm = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(3, alarm.requestCode);
        // The default is the opposite of the expected value, so a missing "snooze" extra fails the
        // check.
        assertEquals(snoozeMode, alarm.intent.getBooleanExtra("snooze", !snoozeMode));
        ReminderAlarmActivity screen = Robolectric.buildActivity(ReminderAlarmActivity.class, alarm.intent).setup().get();
        settle();
        return screen;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void dismissStopsTheAlarmCancelsItsNotificationAndCountsThePress() {
        Reminder reminder = schedule("Call Bob", 0, System.currentTimeMillis() + 60000);
        NotificationHelper.showReminderNotification(app, reminder, "Call Bob", "due");
        ReminderAlarmActivity screen = openAlarmScreen(reminder);
        // The ad view shows because nothing was bought.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());

        screen.findViewById(R.id.txtDismiss).performClick();
        settle();
        assertTrue(screen.isFinishing());
        assertEquals(ReminderAlarmActivity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(0, shadowOf(notifications()).size());
        // Each answered alarm raises the "remindcount" preference, from 0 to 1 here.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("remindcount", 0));

        // Back on the list, the interstitial loaded for this alarm is shown, as nothing was bought.
        list.onActivityResult(3, ReminderAlarmActivity.RESULT_OK, null);
        // The toast text "Ad" is how the shown interstitial is observed.
        settle();
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void snoozeShowsTheScreenAgainAfterTheIntervalUntilItsNotificationIsRemoved() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("interval", "10").commit();
        Reminder reminder = schedule("Call Bob", 0, System.currentTimeMillis() + 60000);
        // Removes the reminder's own alarm from the shadow queue, so the peek below sees only the
        // snooze alarm.
        alarms().getNextScheduledAlarm();
        ReminderAlarmActivity screen = openAlarmScreen(reminder);
        long now = System.currentTimeMillis();
        screen.findViewById(R.id.txtSoonz).performClick();
        settle();

        assertTrue(screen.isFinishing());
        assertTrue(AlarmScheduler.isReminderActivityScheduled(app, reminder.getAid()));
        long at = alarms().peekNextScheduledAlarm().triggerAtTime;
        // An interval of "10" means 10 minutes, or 600000 ms; the upper bound of 660000 allows up
        // to one extra minute of rounding or delay after the click.
        assertTrue(at >= now + 600000 && at < now + 660000);
        Notification snoozed = shadowOf(notifications()).getNotification(reminder.getAid());
        assertEquals("Reminder snoozed", shadowOf(snoozed).getContentText().toString());

        // Tapping the notification reopens the alarm screen in snooze mode.
        Intent tap = shadowOf(snoozed.contentIntent).getSavedIntent();
        // The saved intent of the notification's PendingIntent is fed back into the list to
        // confirm it leads to a snooze-mode alarm screen.
        ReminderAlarmActivity reopened = openAlarmScreen(tap, true);
        assertEquals("Call Bob", ((android.widget.TextView) reopened.findViewById(R.id.txtReminderName)).getText().toString());

        // Not ongoing, so the user can swipe it away, which sends its delete intent.
        assertEquals(0, snoozed.flags & Notification.FLAG_ONGOING_EVENT);
        // Sending the delete intent simulates a swipe, which must unschedule the snoozed screen.
        snoozed.deleteIntent.send();
        settle();
        assertFalse(AlarmScheduler.isReminderActivityScheduled(app, reminder.getAid()));
    }

    @Test
    public void anUnansweredAlarmSnoozesItselfAsMissedAfterThirtySeconds() {
        Reminder reminder = schedule("Call Bob", 0, System.currentTimeMillis() + 60000);
        ReminderAlarmActivity screen = openAlarmScreen(reminder);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // SystemClock.sleep advances Robolectric's clock, so 29 seconds pass without the timeout
        // and the next 1000 ms reaches the 30-second mark.
        SystemClock.sleep(29000);
        settle();
        assertFalse(screen.isFinishing());
        SystemClock.sleep(1000);
        settle();

        assertTrue(screen.isFinishing());
        Notification missed = shadowOf(notifications()).getNotification(reminder.getAid());
        assertEquals("Missed reminder", shadowOf(missed).getContentText().toString());
        // A missed alarm also counts toward "remindcount".
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("remindcount", 0));
        assertFalse(shadowOf(vibrator).isVibrating());

        // The next alarm vibrates again.
        openAlarmScreen(schedule("Call Ann", 0, System.currentTimeMillis() + 60000));
        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
