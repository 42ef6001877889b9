package com.quamerel.pro.appgame;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quamerel.pro.appgame.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ReminderListTest extends AppTestBase {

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
    }

    @Test
    public void tabsShowPendingAndCompletedRemindersSortedWithMonthSeparators() {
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
        assertEquals(Arrays.asList("Mum", "Dentist", "Rent"), rowTexts(active, R.id.txtReminder));
        assertEquals(Arrays.asList(AppUtils.formatMonthYear(juneTenth), "", AppUtils.formatMonthYear(julyFirst)),
                rowTexts(active, R.id.txtDateSeperator));

        pager.setCurrentItem(1);
        settle();
        RecyclerView completed = (RecyclerView) pager.getChildAt(1).findViewById(R.id.rvReminder);
        assertEquals(Arrays.asList("Old call", "Older call"), rowTexts(completed, R.id.txtReminder));
        assertEquals(View.GONE, active.getRootView().findViewById(R.id.txtNoReminders).getVisibility());
    }
}
