package com.quamerel.pro.appgame;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.AlarmScheduler;
import com.quamerel.pro.appgame.util.ReminderDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding, editing, deleting and completing a reminder from the list, through the category and
 * add screens.
 */
public class AddReminderTest extends AppTestBase {

    private ReminderListTabsActivity list;

    @Before
    public void openList() {
        list = Robolectric.buildActivity(ReminderListTabsActivity.class).setup().get();
        settle();
        shadowOf(list).getNextStartedService();
    }

    /** FAB, then the category of this type: the add screen the chooser opens. */
    private ReminderAddActivity openAddScreen(int type, ReminderChooseActivity[] chooser) {
        list.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, choose.requestCode);
        chooser[0] = Robolectric.buildActivity(ReminderChooseActivity.class, choose.intent).setup().get();
        findText(chooser[0].findViewById(R.id.layCategories), com.quamerel.pro.appgame.util.AppUtils.getReminderTypeName(type)).performClick();
        Intent add = shadowOf(chooser[0]).getNextStartedActivityForResult().intent;
        assertEquals(type, add.getIntExtra("type", -1));
        return Robolectric.buildActivity(ReminderAddActivity.class, add).setup().get();
    }

    private void pickDateTime(ReminderAddActivity add, Calendar when) {
        add.findViewById(R.id.txtDate).performClick();
        settle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        add.findViewById(R.id.txtTime).performClick();
        settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void save(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_save);
        settle();
    }

    /** Hands the screen's result back down to the list, through the chooser when there is one. */
    private void returnToList(Activity screen, ReminderChooseActivity chooser, int requestCode) {
        Intent data = shadowOf(screen).getResultIntent();
        if (chooser != null) {
            shadowOf(chooser).receiveResult(shadowOf(chooser).peekNextStartedActivity(), shadowOf(screen).getResultCode(), data);
            screen = chooser;
            data = shadowOf(chooser).getResultIntent();
        }
        assertTrue(screen.isFinishing());
        list.onActivityResult(requestCode, shadowOf(screen).getResultCode(), data);
        settle();
    }

    private RecyclerView tab(int index) {
        return (RecyclerView) ((ViewPager) list.findViewById(R.id.viewpager)).getChildAt(index).findViewById(R.id.rvReminder);
    }

    @Test
    public void addedReminderIsStoredScheduledAndListed() {
        ReminderChooseActivity[] chooser = new ReminderChooseActivity[1];
        ReminderAddActivity add = openAddScreen(3, chooser);
        ((EditText) add.findViewById(R.id.edtName)).setText("Call Ann");
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 2);
        when.set(Calendar.HOUR_OF_DAY, 12);
        pickDateTime(add, when);
        assertEquals(String.format("12:%02d PM", when.get(Calendar.MINUTE)), ((TextView) add.findViewById(R.id.txtTime)).getText().toString());
        save(add);
        assertEquals(1, shadowOf(add).getResultIntent().getIntExtra("REMINDER_ACTION", -1));
        returnToList(add, chooser[0], 1);

        assertEquals("Reminder added", snackbarText(list));
        List<Reminder> pending = new ReminderDatabase(list).getPendingReminders();
        assertEquals(1, pending.size());
        assertEquals(3, pending.get(0).getRtype());
        assertEquals(when.get(Calendar.MINUTE), minuteOf(pending.get(0).getTime()));
        assertTrue(AlarmScheduler.isAlarmScheduled(list, pending.get(0).getAid()));
        assertEquals(Arrays.asList("Call Ann"), rowTexts(tab(0), R.id.txtReminder));
    }

    private static int minuteOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.MINUTE);
    }

    @Test
    public void choosingARepeatAsksForItsIntervalAndSavesIt() {
        ReminderAddActivity add = openAddScreen(4, new ReminderChooseActivity[1]);
        ((EditText) add.findViewById(R.id.edtName)).setText("Pills");
        ((Spinner) add.findViewById(R.id.spnRepeat)).setSelection(2);
        settle();
        android.app.Dialog interval = ShadowDialog.getLatestDialog();
        ((EditText) interval.findViewById(R.id.edtInterval)).setText("3");
        interval.findViewById(R.id.btnOk).performClick();
        settle();
        assertEquals("Every 3 Days", ((TextView) add.findViewById(R.id.txtRepeat)).getText().toString());
        save(add);

        Reminder stored = new ReminderDatabase(add).getPendingReminders().get(0);
        assertEquals(2, stored.getAtype());
        assertEquals(3, stored.getInterval());
    }

    @Test
    public void pastTimeAndWeekdaysWithoutADayAreRefusedAndNothingIsSaved() {
        ReminderAddActivity add = openAddScreen(9, new ReminderChooseActivity[1]);
        // More digits than an int holds are cut by the field rather than crashing the save.
        ((EditText) add.findViewById(R.id.edtRemindBefore)).setText("99999999999");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDateTime(add, yesterday);
        save(add);
        assertEquals("The reminder time is in the past", snackbarText(add));
        assertFalse(add.isFinishing());

        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 1);
        pickDateTime(add, later);
        ((Spinner) add.findViewById(R.id.spnRepeat)).setSelection(6);
        settle();
        save(add);
        assertEquals("Choose at least one day of the week", snackbarText(add));
        assertFalse(add.isFinishing());
        assertEquals(0, new ReminderDatabase(list).getPendingReminders().size());
    }

    /** Taps the only card of the Active tab: the edit screen it opens, loaded. */
    private ReminderAddActivity openCard() {
        RecyclerView active = tab(0);
        rowTexts(active, R.id.txtReminder);
        active.getChildAt(0).findViewById(R.id.cardReminderItem).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(2, edit.requestCode);
        ReminderAddActivity screen = Robolectric.buildActivity(ReminderAddActivity.class, edit.intent).setup().get();
        settle();
        return screen;
    }

    private int addWeeklyReminder() {
        ReminderAddActivity add = openAddScreen(6, new ReminderChooseActivity[1]);
        ((EditText) add.findViewById(R.id.edtName)).setText("Market");
        ((Spinner) add.findViewById(R.id.spnRepeat)).setSelection(6);
        settle();
        ((android.widget.CheckBox) ((android.view.ViewGroup) add.findViewById(R.id.layDays)).getChildAt(2)).setChecked(true);
        save(add);
        list.onActivityResult(1, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        settle();
        return new ReminderDatabase(list).getPendingReminders().get(0).getRid();
    }

    @Test
    public void tappingACardOpensItFilledInAndAChangeIsSaved() {
        addWeeklyReminder();
        ReminderAddActivity edit = openCard();
        EditText name = (EditText) edit.findViewById(R.id.edtName);
        assertEquals("Market", name.getText().toString());
        assertEquals("Wed", ((TextView) edit.findViewById(R.id.txtRepeat)).getText().toString());
        name.setText("Farmers market");
        save(edit);
        returnToList(edit, null, 2);

        assertEquals("Reminder updated", snackbarText(list));
        List<Reminder> pending = new ReminderDatabase(list).getPendingReminders();
        assertEquals(1, pending.size());
        assertEquals("Farmers market", pending.get(0).getName());
        assertEquals(6, pending.get(0).getAtype());
    }

    @Test
    public void anEditRefusedForAPastTimeKeepsTheReminderAndItsAlarms() {
        addWeeklyReminder();
        int aid = new ReminderDatabase(list).getPendingReminders().get(0).getAid();
        ReminderAddActivity edit = openCard();
        ((Spinner) edit.findViewById(R.id.spnRepeat)).setSelection(0);
        settle();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDateTime(edit, yesterday);
        save(edit);

        assertEquals("The reminder time is in the past", snackbarText(edit));
        assertEquals(1, new ReminderDatabase(list).getPendingReminders().size());
        assertTrue(AlarmScheduler.isAlarmScheduled(list, aid));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void allSevenWeekdaysShowOnAPhoneScreen() {
        ReminderAddActivity add = openAddScreen(6, new ReminderChooseActivity[1]);
        ((Spinner) add.findViewById(R.id.spnRepeat)).setSelection(6);
        settle();
        android.view.ViewGroup days = (android.view.ViewGroup) add.findViewById(R.id.layDays);
        for (int i = 0; i < 7; i++) {
            TextView day = (TextView) days.getChildAt(i);
            assertTrue(day.getWidth() > 0 && day.getRight() <= days.getWidth() && day.getLineCount() == 1);
        }
    }

    @Test
    public void deleteRemovesTheReminderAndItsAlarms() {
        int rid = addWeeklyReminder();
        int aid = new ReminderDatabase(list).getPendingReminders().get(0).getAid();
        ReminderAddActivity edit = openCard();
        shadowOf(edit).clickMenuItem(R.id.action_delete);
        settle();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        returnToList(edit, null, 2);

        assertEquals("Reminder deleted", snackbarText(list));
        assertEquals(0, new ReminderDatabase(list).getAlarmsForReminder(rid).size());
        assertEquals(0, new ReminderDatabase(list).getPendingReminders().size());
        assertFalse(AlarmScheduler.isAlarmScheduled(list, aid));
    }

    @Test
    public void completeMovesTheReminderToTheCompletedTab() {
        addWeeklyReminder();
        ReminderAddActivity edit = openCard();
        shadowOf(edit).clickMenuItem(R.id.action_complete);
        settle();
        returnToList(edit, null, 2);

        assertEquals("Reminder completed", snackbarText(list));
        assertEquals(1, ((ViewPager) list.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(Arrays.asList("Market"), rowTexts(tab(1), R.id.txtReminder));
        assertEquals(0, new ReminderDatabase(list).getPendingReminders().size());
    }

    @Test
    public void aPickedContactFillsNameEmailPhoneAndBirthday() {
        Robolectric.setupContentProvider(ContactsTestProvider.class, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ReminderAddActivity add = openAddScreen(0, new ReminderChooseActivity[1]);
        add.findViewById(R.id.btnContact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        settle();

        assertEquals("Ann Lee", ((EditText) add.findViewById(R.id.edtName)).getText().toString());
        assertEquals("ann@example.com", ((EditText) add.findViewById(R.id.edtEmail)).getText().toString());
        assertEquals("555-0100", ((EditText) add.findViewById(R.id.edtPhone)).getText().toString());
        assertEquals("12-May-1990", ((TextView) add.findViewById(R.id.txtDate)).getText().toString());
    }
}
