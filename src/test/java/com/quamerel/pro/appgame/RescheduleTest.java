/*
 * Checks that reminders get alarms from two places: the list activity's start and a BootService
 * start with the "isRestore" extra. alarmOf reads the alarm id stored with a reminder through a
 * new ReminderDatabase, and AlarmScheduler.isAlarmScheduled answers for that id.
 * runStartedServices from AppTestBase runs the services started so far, and the alarms are only
 * checked after it.
 */
package com.quamerel.pro.appgame;

import android.content.Intent;

import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.AlarmScheduler;
import com.quamerel.pro.appgame.util.ReminderDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RescheduleTest extends AppTestBase {

    private int alarmOf(int rid) {
        return new ReminderDatabase(app).getReminder(rid).getAid();
    }

    @Test
    public void listStartSchedulesAPendingReminderThatHasNoAlarm() throws Exception {
        // An hour ahead and not yet scheduled; the alarm must exist only after the list is set up
        // and the started services have run.
        int rid = storeReminder("Unscheduled", 9, System.currentTimeMillis() + 3600000, 0, 0);
        assertFalse(AlarmScheduler.isAlarmScheduled(app, alarmOf(rid)));
        Robolectric.buildActivity(ReminderListTabsActivity.class).setup();
        settle();
        runStartedServices();
        assertTrue(AlarmScheduler.isAlarmScheduled(app, alarmOf(rid)));
    }

    @Test
    public void afterARestorePastOneTimeRemindersAreCompletedAndTheOthersScheduled() throws Exception {
        // One reminder a day past and one a day ahead; clearing the recorded services first leaves
        // only the BootService start below for runStartedServices.
        int past = storeReminder("Yesterday", 9, System.currentTimeMillis() - 86400000L, 0, 0);
        int future = storeReminder("Tomorrow", 9, System.currentTimeMillis() + 86400000L, 0, 0);
        shadowOf(app).clearStartedServices();
        app.startService(new Intent(app, BootService.class).putExtra("isRestore", true));
        runStartedServices();

        ReminderDatabase database = new ReminderDatabase(app);
        // The past one-time reminder is marked complete and gets no alarm; the future one stays
        // pending with its alarm set.
        assertEquals(1, database.getReminder(past).getComplete());
        assertEquals(0, database.getReminder(future).getComplete());
        assertTrue(AlarmScheduler.isAlarmScheduled(app, alarmOf(future)));
        assertFalse(AlarmScheduler.isAlarmScheduled(app, alarmOf(past)));
    }
}
