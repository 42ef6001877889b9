/*
 * Tests the settings screen reached from the drawer and the separate SettingsActivity. Before each
 * test the list is built, the settings item is chosen, and the SettingFragment placed in
 * containerView is kept for the tests. clickRow taps a preference row by its title, and each check
 * builds a new ReminderSettings so it reads what was stored rather than the fragment's state.
 */
package com.quamerel.pro.appgame;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.preference.ListPreference;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.quamerel.pro.appgame.fragment.SettingFragment;
import com.quamerel.pro.appgame.util.ReminderSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    private ReminderListTabsActivity list;
    private SettingFragment settings;

    @Before
    public void openSettingsFromTheDrawer() {
        list = Robolectric.buildActivity(ReminderListTabsActivity.class).setup().get();
        settle();
        ((NavigationView) list.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_item_settings, 0);
        settle();
        settings = (SettingFragment) list.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /**
     * rowTexts is called for its side effect on the rows, and its result is dropped; each attached
     * child for which findText returns non-null is clicked, so only rows currently in the list can
     * be reached.
     */
    private void clickRow(String title) {
        RecyclerView rows = (RecyclerView) settings.getView().findViewById(R.id.list);
        rowTexts(rows, android.R.id.title);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (findText(rows.getChildAt(i), title) != null) {
                rows.getChildAt(i).performClick();
            }
        }
        settle();
    }

    /**
     * Auto snooze starts on; one click on each switch flips it, leaving auto snooze off and
     * do-not-disturb on.
     */
    @Test
    public void switchesAndTheSnoozeIntervalAreStoredForTheAlarm() {
        assertEquals("Settings", ((android.widget.TextView) list.findViewById(R.id.txtToolbarTitle)).getText().toString());
        assertTrue(new ReminderSettings(list).isAutoSnooze());
        clickRow("Auto snooze");
        clickRow("Do not disturb");
        ((ListPreference) settings.findPreference("interval")).setValue("15");

        ReminderSettings stored = new ReminderSettings(list);
        assertFalse(stored.isAutoSnooze());
        assertTrue(stored.isDnd());
        assertEquals(15, stored.getInterval());
    }

    @Test
    public void ringtoneOpensThePickerAndStoresThePickedTone() {
        clickRow("Ringtone");
        // The Ringtone row starts the system picker for a result, and receiveResult hands back the
        // picked URI as the picker would.
        ShadowActivity.IntentForResult picker = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // The tone is stored as the URI's string form.
        assertEquals(tone.toString(), new ReminderSettings(list).getRingtone());
    }

    /**
     * The default volume is 100; moving the seek bar to 40 and cancelling must leave 100, and only
     * confirming stores 40.
     */
    @Test
    public void volumeIsStoredOnlyWhenTheDialogIsConfirmed() {
        clickRow("Volume");
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekVolume)).setProgress(40);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(100, new ReminderSettings(list).getVolume());

        clickRow("Volume");
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekVolume)).setProgress(40);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(40, new ReminderSettings(list).getVolume());
    }

    /**
     * SettingsActivity hosts the same fragment under settingFragment, and selecting the home item
     * must finish it.
     */
    @Test
    public void settingsActivityShowsThePreferencesAndItsBackArrowFinishesIt() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingFragment fragment = (SettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settingFragment);
        assertTrue(fragment.findPreference("volume") != null);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
