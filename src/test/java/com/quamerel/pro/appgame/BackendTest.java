/*
 * Tests the features that talk to the app's backend, using a local BackendServer that the JVM
 * reaches through proxy system properties: plain HTTP through its main port and HTTPS through its
 * tunnel port. Each test starts the server with the latest version it should report, drives
 * ReminderListTabsActivity or a broadcast, and waits with waitFor because the responses arrive on
 * other threads. The server records each request in its received list, and the install-attribution
 * and retention tests assert on those entries. After each test the proxy properties are cleared,
 * the server is stopped and the static MyApplication.debugMode is reset, so no state carries over
 * to the next test.
 */
package com.quamerel.pro.appgame;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.quamerel.pro.appgame.util.PreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that talk to the app's backend, through the stand-in server on this machine. Conscrypt
 * is off, so the JDK's own TLS reaches the stand-in over HTTPS.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BackendTest extends AppTestBase {

    /**
     * Null until startBackend runs; the offline test never starts it.
     */
    private BackendServer backend;

    /** Starts the stand-in backend with its data file, the latest version set to this one. */
    private void startBackend(String latestVersion) throws Exception {
        // The data file path is relative to the working directory the tests run in.
        String data = new String(Files.readAllBytes(new File("stubs/backend/backend.json").toPath()), StandardCharsets.UTF_8);
        File copy = File.createTempFile("backend", ".json");
        copy.deleteOnExit();
        // Replaces only the exact text "version": "22"; if the file spells it differently the data
        // is written unchanged and the server keeps its own version.
        Files.write(copy.toPath(), data.replace("\"version\": \"22\"", "\"version\": \"" + latestVersion + "\"")
                .getBytes(StandardCharsets.UTF_8));
        // The ports the server actually uses are read back below through getPort and
        // getTunnelPort.
        backend = new BackendServer(copy, 0);
        // Both proxy pairs point at the local server, so the app's real backend hosts are answered
        // locally.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.getTunnelPort()));
    }

    @After
    public void stopBackend() {
        // debugMode is static, so it is reset here to keep one test's value from reaching the
        // next.
        MyApplication.debugMode = false;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Performs the drawer menu action directly, without opening the drawer, then settles so the
     * chosen screen is shown.
     */
    private ReminderListTabsActivity openFromDrawer(int item) {
        ReminderListTabsActivity list = Robolectric.buildActivity(ReminderListTabsActivity.class).setup().get();
        settle();
        ((NavigationView) list.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        settle();
        return list;
    }

    @Test
    public void moreAppsListsTheDevelopersOtherAppsWithAnAdSlotFirst() throws Exception {
        startBackend("22");
        ReminderListTabsActivity list = openFromDrawer(R.id.nav_item_more_apps);
        final RecyclerView apps = (RecyclerView) list.findViewById(R.id.rvMoreApps);
        waitFor(() -> apps.getAdapter() != null);
        // Three rows are one ad slot plus two apps; the ad slot has no visible name, so rowTexts
        // reports it as an empty string.
        assertEquals(3, apps.getAdapter().getItemCount());
        assertEquals("[, Notes, Expenses]", rowTexts(apps, R.id.txtAppName).toString());
        // The ad slot's content becomes visible only after the ad loads, which happens off the
        // main thread.
        waitFor(() -> ((android.view.ViewGroup) apps.getChildAt(0)).getChildAt(0).getVisibility() == View.VISIBLE);

        // Row 1 is the first real app after the ad slot, so clicking it must open that app's store
        // page with a referrer.
        apps.getChildAt(1).findViewById(R.id.cardView).performClick();
        assertTrue(shadowOf(list).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/details?id=com.example.notes&referrer="));
    }

    @Test
    public void moreAppsShowsNoAdSlotOnceAdsAreRemoved() throws Exception {
        startBackend("22");
        ReminderListTabsActivity list = Robolectric.buildActivity(ReminderListTabsActivity.class).setup().get();
        settle();
        // debugMode is turned on only after the list is set up and before the screen opens, so the
        // more-apps list is built as if ads were removed.
        MyApplication.debugMode = true;
        ((NavigationView) list.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_item_more_apps, 0);
        settle();
        final RecyclerView apps = (RecyclerView) list.findViewById(R.id.rvMoreApps);
        waitFor(() -> apps.getAdapter() != null);
        assertEquals("[Notes, Expenses]", rowTexts(apps, R.id.txtAppName).toString());
    }

    @Test
    public void offlineTheOnlineScreensOnlySayThereIsNoInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every known network is marked disconnected, so the app's connectivity check fails before
        // any request is made.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        ReminderListTabsActivity list = openFromDrawer(R.id.nav_item_more_apps);
        assertEquals("No internet connection", snackbarText(list));
        // No adapter means no request result was ever bound.
        assertNull(((RecyclerView) list.findViewById(R.id.rvMoreApps)).getAdapter());
    }

    @Test
    public void privacyPolicyShowsThePageTheServerNames() throws Exception {
        startBackend("22");
        ReminderListTabsActivity list = openFromDrawer(R.id.nav_item_privacy_policy);
        final WebView page = (WebView) list.findViewById(R.id.webView);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://developer.example/privacy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aNewerVersionOpensTheUpdateScreen() throws Exception {
        // The server reports version 23, which is newer than the app's own version.
        startBackend("23");
        ReminderListTabsActivity list = Robolectric.buildActivity(ReminderListTabsActivity.class).setup().get();
        settle();
        Intent update = shadowOf(list).getNextStartedActivity();
        assertEquals(UpdateAppActivity.class.getName(), update.getComponent().getClassName());

        UpdateAppActivity screen = Robolectric.buildActivity(UpdateAppActivity.class, update).setup().get();
        screen.findViewById(R.id.btnInstallNow).performClick();
        assertEquals("market://details?id=com.quamerel.pro.appgame", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.btnRemindMeLater).performClick();
        // Remind-me-later only closes the update screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSameVersionOpensNothing() throws Exception {
        startBackend("22");
        ReminderListTabsActivity list = Robolectric.buildActivity(ReminderListTabsActivity.class).setup().get();
        settle();
        // The same version as the app leaves nothing started after setup.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    private String stored(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, null);
    }

    @Test
    public void anAttributedInstallIsStoredAndPostedBack() throws Exception {
        startBackend("22");
        // An install-referrer broadcast whose referrer carries aff_sub=tx42 should store tx42 and
        // post it as the transaction id.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads&aff_sub=tx42"));
        settle();
        runStartedServices();
        assertEquals("tx42", stored("affsub"));
        assertEquals(1, backend.received.size());
        // Each recorded entry reads as the request URL, a space, then its parameters.
        assertTrue(backend.received.get(0).startsWith("https://postback.example/trk/app_globalpost.php transaction_id=tx42&device_id="));
        assertTrue(backend.received.get(0).endsWith("&app_name=Reminder&is_rooted=false"));
    }

    @Test
    public void anInstallWithoutAffSubIsPostedBackAsOrganic() throws Exception {
        startBackend("22");
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads"));
        settle();
        runStartedServices();
        // Without aff_sub the stored value becomes "ORGANIC" and the organic endpoint is used,
        // carrying the utm_source as the medium.
        assertEquals("ORGANIC", stored("affsub"));
        assertTrue(backend.received.get(0).startsWith("https://postback.example/trk/org_app_globalpost.php &device_id="));
        assertTrue(backend.received.get(0).endsWith("&medium=ads"));
    }

    @Test
    public void theFirstPauseWithoutAReferrerSendsOneOrganicPostback() throws Exception {
        startBackend("22");
        ActivityController<ReminderListTabsActivity> list = Robolectric.buildActivity(ReminderListTabsActivity.class).setup();
        settle();
        // Two pause cycles with no referrer must still produce exactly one organic postback, so
        // the first one is remembered.
        list.pause();
        runStartedServices();
        list.resume().pause();
        runStartedServices();
        assertEquals("ORGANIC", stored("affsub"));
        assertEquals(1, backend.received.size());
        assertTrue(backend.received.get(0).startsWith("https://postback.example/trk/org_app_globalpost.php"));
    }

    private void startListInstalledDaysAgo(int days) throws Exception {
        // Backdates the install by the given days plus one hour; for 7 that is 604800000 + 3600000
        // = 608400000 ms before now, so the elapsed time is more than exactly 7 whole days.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - days * 86400000L - 3600000L;
        Robolectric.buildActivity(ReminderListTabsActivity.class).setup();
        settle();
        runStartedServices();
    }

    @Test
    public void retentionIsReportedOnAReportingDayOfAnAttributedInstall() throws Exception {
        startBackend("22");
        // A non-organic affsub stored in advance marks the install as attributed.
        PreferencesManager.getInstance().putString(app, "affsub", "tx42");
        startListInstalledDaysAgo(7);
        assertEquals(1, backend.received.size());
        assertTrue(backend.received.get(0).startsWith("https://tracking.example/trk/retention_globalpost.php transaction_id=tx42&"));
        // An install 7 days old is reported with days_diff=7.
        assertTrue(backend.received.get(0).contains("&days_diff=7&"));
    }

    @Test
    public void retentionIsNotReportedOnOtherDaysNorForOrganicInstalls() throws Exception {
        startBackend("22");
        PreferencesManager.getInstance().putString(app, "affsub", "tx42");
        // Day 5 produces no report.
        startListInstalledDaysAgo(5);
        PreferencesManager.getInstance().putString(app, "affsub", "ORGANIC");
        // An organic install produces no report, even on day 7.
        startListInstalledDaysAgo(7);
        assertEquals(0, backend.received.size());
    }
}
