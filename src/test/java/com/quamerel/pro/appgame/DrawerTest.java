/*
 * Drives the reminder list's navigation drawer in Robolectric and checks what each item shows,
 * starts and logs. openList builds the list activity and settles it, choose fires a drawer item by
 * id through the NavigationView menu and settles again, and trackerLog gathers the messages logged
 * under the tracker's tag so a test can search them for analytics hits. The rate-prompt tests
 * write "remindcount" into the default shared preferences before the list is built and read
 * "remindcount" and "isremind" after a dialog button, so the preference must be set before each
 * openList call.
 */
package com.quamerel.pro.appgame;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.Menu;
import android.widget.TextView;

import com.quamerel.pro.appgame.view.CustomTypefaceSpan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's items: titles, help, rating, sharing, removing ads and the analytics they send.
 */
public class DrawerTest extends AppTestBase {

    /**
     * Runs the activity through setup, then settles before returning, so work posted during
     * startup (dialogs, analytics, list loading) has happened before the caller looks at views,
     * dialogs or logs.
     */
    private ReminderListTabsActivity openList() {
        ReminderListTabsActivity list = Robolectric.buildActivity(ReminderListTabsActivity.class).setup().get();
        settle();
        return list;
    }

    /**
     * performIdentifierAction with flags 0 routes the id through the menu to the activity's
     * selection listener just as a tap would; the settle afterwards lets the item's effects run.
     */
    private void choose(ReminderListTabsActivity list, int item) {
        ((NavigationView) list.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /**
     * Keeps only the message text, in log order; callers turn the whole list into one string and
     * search it for a key=value fragment, so order and repeated hits do not affect the result.
     */
    private static List<String> trackerLog() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            hits.add(item.msg);
        }
        return hits;
    }

    /**
     * Each title must be a SpannableString carrying at least one CustomTypefaceSpan, otherwise the
     * cast or spans[0] fails; applying that first span to a fresh TextPaint and reading
     * isFakeBoldText shows which titles the span makes bold.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawerTitlesUseTheSpanAndThreeAreBold() {
        Menu menu = ((NavigationView) openList().findViewById(R.id.navigationView)).getMenu();
        List<String> bold = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            SpannableString title = (SpannableString) menu.getItem(i).getTitle();
            CustomTypefaceSpan[] spans = title.getSpans(0, title.length(), CustomTypefaceSpan.class);
            TextPaint paint = new TextPaint();
            spans[0].updateDrawState(paint);
            if (paint.isFakeBoldText()) {
                bold.add(title.toString());
            }
        }
        // Ten items in all, and the bold ones are listed in menu order, so moving a bold item
        // changes the expected list.
        assertEquals(10, menu.size());
        assertEquals(java.util.Arrays.asList("Reminders Not Working?", "More Apps", "Remove Ads"), bold);
    }

    /**
     * After the help item the toolbar title and the help texts must be filled; the feedback button
     * is then clicked twice, first with no email app and then with one registered.
     */
    @Test
    public void helpShowsItsTextsAndFeedbackNeedsAnEmailApp() {
        ReminderListTabsActivity list = openList();
        choose(list, R.id.nav_item_alarm_not_working);
        assertEquals("Reminders Not Working?", ((TextView) list.findViewById(R.id.txtToolbarTitle)).getText().toString());
        assertTrue(((TextView) list.findViewById(R.id.txtPowerSaverMode)).getText().toString().startsWith("Power saver mode"));
        assertTrue(((TextView) list.findViewById(R.id.txtTaskClnearApps)).getText().length() > 0);
        assertTrue(((TextView) list.findViewById(R.id.txtTaskKillerHelp)).getText().length() > 0);

        // Nothing resolves the email intent yet, so the click only produces the toast and starts
        // nothing.
        list.findViewById(R.id.btnFeedback).performClick();
        assertEquals("No email app is installed", ShadowToast.getTextOfLatestToast());

        // Registering a ResolveInfo for this mailto SENDTO intent gives the package manager an app
        // to answer with, so the second click goes past the toast and starts a chooser whose
        // wrapped intent is the SENDTO.
        Intent email = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:support@feedback.example"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(email, mailApp);
        list.findViewById(R.id.btnFeedback).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /**
     * The prompt is tied to the stored count: at 14 opening the list starts nothing, at 15 a
     * dialog appears; the neutral button resets the count to 0, and the positive button opens the
     * store page and turns "isremind" off.
     */
    @Test
    public void ratePromptAfterFifteenAlarmPresses() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("remindcount", 14).commit();
        ReminderListTabsActivity list = openList();
        // One below the threshold of 15, so no activity may have been started by opening the list.
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("remindcount", 15).commit();
        list = openList();
        // pressDialogButton acts on the dialog that opening the list at a count of 15 has just
        // shown.
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("remindcount", -1));

        // The neutral press above left the count at 0, so it is set back to 15 for the dialog to
        // appear again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("remindcount", 15).commit();
        list = openList();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.quamerel.pro.appgame", shadowOf(list).getNextStartedActivity().getDataString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isremind", true));
    }

    /**
     * A count above 15 still brings the dialog up, and the negative button turns "isremind" off
     * just as the positive one does.
     */
    @Test
    public void neverStopsTheRatePrompt() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("remindcount", 20).commit();
        openList();
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isremind", true));
    }

    /**
     * Opening the list alone must already log a hit with the active-reminder value; the share and
     * rate hits are checked only after both items have been chosen.
     */
    @Test
    public void shareAndRateUsSendTheirIntentsAndAreTracked() {
        ReminderListTabsActivity list = openList();
        assertTrue(trackerLog().toString().contains("cd=Active Reminder"));
        choose(list, R.id.nav_item_share);
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps a share intent whose text carries the app's store link.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("details?id=com.quamerel.pro.appgame"));
        choose(list, R.id.nav_item_rate_us);
        assertEquals("market://details?id=com.quamerel.pro.appgame", shadowOf(list).getNextStartedActivity().getDataString());
        assertTrue(trackerLog().toString().contains("ea=Share"));
        assertTrue(trackerLog().toString().contains("ea=Rate Us"));
    }

    /**
     * Choosing remove-ads must write exactly one log entry under "BillingHelper" and show no
     * toast; since no purchase completes and debug mode is off, the remove-ads item stays visible
     * in the menu.
     */
    @Test
    public void removeAdsStartsThePurchaseFlowAndAdsStayBecauseNothingIsBought() {
        ReminderListTabsActivity list = openList();
        choose(list, R.id.nav_item_remove_ads);
        assertEquals(1, ShadowLog.getLogsForTag("BillingHelper").size());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.debugMode);
        assertTrue(((NavigationView) list.findViewById(R.id.navigationView)).getMenu().findItem(R.id.nav_item_remove_ads).isVisible());
    }
}
