/*
 * Robolectric tests of the splash hand-over and of the reminder list's tabs, search and category
 * icons. Reminders are written with storeReminder from AppTestBase before the list activity is
 * built, so each test sees them on its first load; a last argument of 1 places a reminder in the
 * completed tab. rowTexts reads one text view from each row of a tab's RecyclerView, and waitFor
 * polls a condition, both from the base class. activeTab, iconColour and centreColour let the icon
 * test compare the drawn card icon with the resource it should come from.
 */
package com.quamerel.pro.appgame;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.view.View;

import com.quamerel.pro.appgame.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderListTest extends AppTestBase {

    /**
     * The start is checked at two points: nothing after 1000 ms, the list after 1500 ms in all, so
     * the splash delay must lie between the two.
     */
    @Test
    public void splashOpensTheReminderListAfterItsDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SystemClock.sleep(1000);
        settle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        SystemClock.sleep(500);
        settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ReminderListTabsActivity.class.getName(), next.getComponent().getClassName());
        // Back from the list leaves the app, not a splash that stays.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabsShowPendingAndCompletedRemindersSortedWithMonthSeparators() {
        // Dates are set a year ahead in June so the three pending reminders are in the future
        // whatever today is; June 10 plus 2 days is June 12 and plus 21 days is July 1, while the
        // completed ones sit 400 and 800 days before June 10.
        Calendar june = Calendar.getInstance();
        june.add(Calendar.YEAR, 1);
        june.set(Calendar.MONTH, Calendar.JUNE);
        june.set(Calendar.DAY_OF_MONTH, 10);
        long juneTenth = june.getTimeInMillis();
        long juneTwelfth = juneTenth + 2 * 86400000L;
        long julyFirst = juneTenth + 21 * 86400000L;
        storeReminder("Dentist", 3, juneTwelfth, 0, 0);
        storeReminder("Rent", 5, julyFirst, 0, 0);
        storeReminder("Mum", 0, juneTenth, 0, 0);
        storeReminder("Old call", 3, juneTenth - 400 * 86400000L, 0, 1);
        storeReminder("Older call", 3, juneTenth - 800 * 86400000L, 0, 1);

        ReminderListTabsActivity activity = Robolectric.buildActivity(ReminderListTabsActivity.class).setup().get();
        settle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        RecyclerView active = (RecyclerView) pager.getChildAt(0).findViewById(R.id.rvReminder);
        // Stored out of order, the pending ones come back by time: Mum (June 10), Dentist (June
        // 12), Rent (July 1).
        assertEquals(Arrays.asList("Mum", "Dentist", "Rent"), rowTexts(active, R.id.txtReminder));
        // A separator shows only where the month changes: the June label above Mum, an empty text
        // for Dentist in the same month, and the July label above Rent.
        assertEquals(Arrays.asList(AppUtils.formatMonthYear(juneTenth), "", AppUtils.formatMonthYear(julyFirst)),
                rowTexts(active, R.id.txtDateSeperator));

        pager.setCurrentItem(1);
        settle();
        RecyclerView completed = (RecyclerView) pager.getChildAt(1).findViewById(R.id.rvReminder);
        // The completed tab lists them as stored, which is also newest first.
        assertEquals(Arrays.asList("Old call", "Older call"), rowTexts(completed, R.id.txtReminder));
        // The first txtNoReminders found in the window must be hidden because the active tab has
        // rows.
        assertEquals(View.GONE, active.getRootView().findViewById(R.id.txtNoReminders).getVisibility());
    }

    /**
     * Child 0 of the pager is taken as the active tab's page.
     */
    private RecyclerView activeTab(ReminderListTabsActivity activity) {
        return (RecyclerView) ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.rvReminder);
    }

    @Test
    public void searchFiltersTheTabByNameAndCollapsingShowsAllAgain() {
        // An hour ahead keeps both pending; Gym is a minute later, so the unfiltered order is
        // Water plants then Gym.
        long time = System.currentTimeMillis() + 3600000;
        storeReminder("Water plants", 9, time, 0, 0);
        storeReminder("Gym", 8, time + 60000, 0, 0);
        ReminderListTabsActivity activity = Robolectric.buildActivity(ReminderListTabsActivity.class).setup().get();
        settle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        MenuItem search = menu.getItem(0);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("WAT", false);
        settle();
        assertEquals(Arrays.asList("Water plants"), rowTexts(activeTab(activity), R.id.txtReminder));

        // Collapsing the search view must bring back every row in time order.
        search.collapseActionView();
        settle();
        assertEquals(Arrays.asList("Water plants", "Gym"), rowTexts(activeTab(activity), R.id.txtReminder));
    }

    /**
     * The second argument of storeReminder picks the category: 2 must show the meetings icon and 4
     * the medicines icon, compared by their centre pixel.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachCardShowsTheIconOfItsCategory() throws Exception {
        long time = System.currentTimeMillis() + 3600000;
        storeReminder("Team sync", 2, time, 0, 0);
        storeReminder("Pills", 4, time + 60000, 0, 0);
        final ReminderListTabsActivity activity = Robolectric.buildActivity(ReminderListTabsActivity.class).setup().get();
        settle();
        rowTexts(activeTab(activity), R.id.txtReminder);
        // iconColour returns 0 while a row has no drawable, so polling until both centres are
        // non-zero waits for the icons to be set.
        waitFor(() -> iconColour(activity, 0) != 0 && iconColour(activity, 1) != 0);
        assertEquals(centreColour(R.mipmap.ic_meetings), iconColour(activity, 0));
        assertEquals(centreColour(R.mipmap.ic_medicines), iconColour(activity, 1));
    }

    /**
     * Draws the row's drawable into a 48x48 bitmap and reads pixel (24,24), its centre.
     */
    private int iconColour(ReminderListTabsActivity activity, int row) {
        Drawable icon = ((ImageView) activeTab(activity).getChildAt(row).findViewById(R.id.imgCategory)).getDrawable();
        if (icon == null) {
            return 0;
        }
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 48, 48);
        icon.draw(new Canvas(bitmap));
        return bitmap.getPixel(24, 24);
    }

    /**
     * Reads pixel (24,24) of the resource decoded at its own size, the point compared with the
     * drawn card icon.
     */
    private int centreColour(int icon) {
        return BitmapFactory.decodeResource(app.getResources(), icon).getPixel(24, 24);
    }

    /**
     * The list picks icons by number, so the eleven names, in alphabetical order, must sit at
     * consecutive ids: entry i at the base plus i, each id mapping back to its name, the name to
     * the id, and loading as a drawable.
     */
    @Test
    public void categoryIconsKeepTheNumbersTheListLoadsThemBy() {
        String[] names = {"ic_anniversary", "ic_bills", "ic_birthday", "ic_calls", "ic_custom", "ic_exercise",
                "ic_grocery", "ic_medicines", "ic_meetings", "ic_tv_show", "ic_wake_up"};
        for (int i = 0; i < names.length; i++) {
            int id = 2130903043 + i;
            assertEquals(names[i], app.getResources().getResourceEntryName(id));
            assertEquals(id, app.getResources().getIdentifier(names[i], "mipmap", app.getPackageName()));
            assertNotNull(app.getResources().getDrawable(id));
        }
    }
}
