/*
 * Robolectric tests of the contacts import screen. They are backed by a test contacts provider
 * that lists four contact events. The setup opens the screen from the drawer and keeps the
 * fragment and its RecyclerView. Tests select rows by tapping cards, start the import through the
 * fragment's action mode callback and confirm the dialog. They check the stored reminders against
 * times from nextNineOClock, the snackbar or toast, the toolbar title and the keep-screen-on flag.
 */
package com.quamerel.pro.appgame.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import com.quamerel.pro.appgame.AppTestBase;
import com.quamerel.pro.appgame.ContactsTestProvider;
import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.ReminderListTabsActivity;
import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.ReminderDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImportContactsTest extends AppTestBase {

    private ReminderListTabsActivity list;
    private ImportContactsFragment fragment;
    private RecyclerView rows;

    @Before
    public void openImportWithContacts() {
        // The provider must be registered under the contacts authority before the activity is
        // built, so the fragment's query reaches the test data.
        Robolectric.setupContentProvider(ContactsTestProvider.class, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        list = Robolectric.buildActivity(ReminderListTabsActivity.class).setup().get();
        settle();
        ((NavigationView) list.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_item_import_contacts, 0);
        settle();
        fragment = (ImportContactsFragment) list.getSupportFragmentManager().findFragmentById(R.id.containerView);
        rows = (RecyclerView) list.findViewById(R.id.rcvContactEvents);
    }

    private void tapRow(int index) {
        rowTexts(rows, android.R.id.text1);
        rows.getChildAt(index).findViewById(R.id.cardContactEvent).performClick();
        settle();
    }

    private static Calendar nextNineOClock(int month, int day) {
        Calendar next = Calendar.getInstance();
        // month is a zero-based Calendar constant. The time is set to 9:00:00.000 in the current
        // year.
        next.set(next.get(Calendar.YEAR), month, day, 9, 0, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A date already passed this year moves to next year. Called on June 1 with MAY, 12, the
        // result is May 12 next year; with AUGUST, 20 it stays this year. On the day itself after
        // 9:00 it also moves on a year.
        if (next.before(Calendar.getInstance())) {
            next.add(Calendar.YEAR, 1);
        }
        return next;
    }

    @Test
    public void selectedBirthdaysBecomeYearlyRemindersAtNineOnTheirNextDate() {
        assertEquals(Arrays.asList("Ann Lee (Birthday)", "Ann Lee (Anniversary)", "Bob Ray (Birthday)", "Cy Moss (Birthday)"),
                rowTexts(rows, android.R.id.text1));
        // Row 0 is Ann Lee's birthday and row 2 is Bob Ray's, so the anniversary and Cy Moss are
        // left out. The count text confirms each tap joined the selection.
        tapRow(0);
        assertNotNull(findText(list.getWindow().getDecorView(), "1 selected"));
        tapRow(2);
        assertNotNull(findText(list.getWindow().getDecorView(), "2 selected"));

        // The callback is invoked directly with a null mode and a fake import item, so it must not
        // depend on the mode argument.
        fragment.actionModeCallback.onActionItemClicked(null, new RoboMenuItem(R.id.action_import));
        settle();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals("All reminders added", snackbarText(list));
        List<String> stored = new ArrayList<>();
        for (Reminder reminder : new ReminderDatabase(app).getPendingReminders()) {
            // Each reminder is flattened to name, atype and time, so one contains check covers all
            // three.
            stored.add(reminder.getName() + " " + reminder.getAtype() + " " + reminder.getTime());
        }
        assertTrue(stored.contains("Ann Lee Birthday 5 " + nextNineOClock(Calendar.MAY, 12).getTimeInMillis()));
        assertTrue(stored.contains("Bob Ray Birthday 5 " + nextNineOClock(Calendar.AUGUST, 20).getTimeInMillis()));
        // Exactly two stored rules out any import of the unselected anniversary or Cy Moss.
        assertEquals(2, stored.size());
        assertEquals("All Reminders", ((android.widget.TextView) list.findViewById(R.id.txtToolbarTitle)).getText().toString());
    }

    @Test
    public void importWithNothingSelectedOnlyAsksToChooseAContact() {
        tapRow(1);
        fragment.actionModeCallback.onActionItemClicked(null, new RoboMenuItem(R.id.action_import));
        settle();
        // Tapping row 1 again while the dialog is open deselects it, so the confirmation runs with
        // nothing selected.
        tapRow(1);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals("Choose at least one contact", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new ReminderDatabase(app).getPendingReminders().size());
    }

    @Test
    public void aFailedImportIsReportedAndLetsTheScreenTurnOffAgain() {
        // Cy Moss's row (index 3) is chosen because the test expects its import to fail.
        tapRow(3);
        fragment.actionModeCallback.onActionItemClicked(null, new RoboMenuItem(R.id.action_import));
        settle();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals("The reminder could not be added", snackbarText(list));
        // A zero masked result means the import cleared the keep-screen-on flag again after the
        // failure.
        assertEquals(0, list.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void aRebuiltViewListsTheContactsAgain() {
        rowTexts(rows, android.R.id.text1);
        // Detaching and reattaching destroys and rebuilds the fragment's view. The RecyclerView is
        // looked up again below because the old one belonged to the destroyed view.
        list.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        list.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        settle();

        rows = (RecyclerView) list.findViewById(R.id.rcvContactEvents);
        assertEquals(4, rowTexts(rows, android.R.id.text1).size());
    }
}
