/*
 * Builds a two-page ViewPager with a TabLayout whose tabs use custom TextViews, white when
 * selected and grey otherwise. TabsPagerAdapter creates one ActiveFragment and one
 * ExpiredReminderFragment up front and returns those same objects from getItem. That is how
 * loadReminders and the search methods reach the pages. onActivityCreated sets the adapter, then
 * defers tab setup to a posted runnable that links the tabs, installs tabListener and adds the
 * custom views, in that order.
 */
package com.quamerel.pro.appgame.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamerel.pro.appgame.R;

/**
 * Hosts two tabs, active and completed reminders, and passes reloads and search changes on to
 * both pages.
 */
public class TabsFragment extends Fragment {

    /**
     * Read by TabsPagerAdapter.getCount. getItem and getPageTitle handle only positions 0 and 1.
     */
    private int tabCount = 2;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private TabsPagerAdapter pagerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the child fragment manager, so the pages are tied to this fragment's lifecycle.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Deferred until after layout. addCustomTabs must run after setupWithViewPager, because
        // linking rebuilds the tabs from the adapter and would drop earlier custom views.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setOnTabSelectedListener(tabListener);
                addCustomTabs();
            }
        });
    }

    /**
     * Casts each tab's custom view to TextView, so it depends on addCustomTabs having run; both
     * are set up in the same runnable. It also moves the pager to the selected tab.
     */
    TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            ((TextView) tab.getCustomView()).setTextColor(Color.WHITE);
            if (viewPager != null) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            ((TextView) tab.getCustomView()).setTextColor(Color.parseColor("#A9A9A9"));
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private void addCustomTabs() {
        if (getActivity() != null || isAdded()) {
            TextView customTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
            customTab.setText(getResources().getString(R.string.active));
            customTab.setTextColor(Color.WHITE);
            // Tab 0 starts white because it is the initially selected page, while tab 1 starts
            // grey.
            tabLayout.getTabAt(0).setCustomView(customTab);


            customTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
            customTab.setText(getResources().getString(R.string.complete));
            customTab.setTextColor(Color.parseColor("#A9A9A9"));
            tabLayout.getTabAt(1).setCustomView(customTab);

        }
    }

    /**
     * Does nothing until onActivityCreated creates pagerAdapter. getItem hands back the adapter's
     * stored pages, so this reaches the same two fragment objects each time.
     */
    public void loadReminders() {
        if (pagerAdapter != null) {
            ActiveFragment activeFragment = ((ActiveFragment) pagerAdapter.getItem(0));
            if (activeFragment != null) {
                activeFragment.loadReminders();
            }

            ExpiredReminderFragment completedFragment = ((ExpiredReminderFragment) pagerAdapter.getItem(1));
            if (completedFragment != null) {
                completedFragment.loadReminders();
            }
        }
    }

    public void collapseSearch() {
        if (pagerAdapter != null) {
            ActiveFragment activeFragment = ((ActiveFragment) pagerAdapter.getItem(0));
            if (activeFragment != null) {
                activeFragment.collapseSearch();
            }

            ExpiredReminderFragment completedFragment = ((ExpiredReminderFragment) pagerAdapter.getItem(1));
            if (completedFragment != null) {
                completedFragment.collapseSearch();
            }
        }
    }

    /**
     * Skips setCurrentItem when the pager is already on that page.
     */
    public void selectTab(int position) {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    public void showSearch() {
        if (pagerAdapter != null) {
            ActiveFragment activeFragment = ((ActiveFragment) pagerAdapter.getItem(0));
            if (activeFragment != null) {
                activeFragment.showSearch();
            }

            ExpiredReminderFragment completedFragment = ((ExpiredReminderFragment) pagerAdapter.getItem(1));
            if (completedFragment != null) {
                completedFragment.showSearch();
            }
        }
    }

    public void hideSearch() {
        if (pagerAdapter != null) {
            ActiveFragment activeFragment = ((ActiveFragment) pagerAdapter.getItem(0));
            if (activeFragment != null) {
                activeFragment.hideSearch();
            }

            ExpiredReminderFragment completedFragment = ((ExpiredReminderFragment) pagerAdapter.getItem(1));
            if (completedFragment != null) {
                completedFragment.hideSearch();
            }
        }
    }


    class TabsPagerAdapter extends FragmentPagerAdapter {


        /**
         * Created along with the adapter and reused for its whole lifetime, so getItem never
         * builds new pages.
         */
        ActiveFragment activeFragment = new ActiveFragment();

        ExpiredReminderFragment completedFragment = new ExpiredReminderFragment();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return activeFragment;

                case 1:
                    return completedFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // When the fragment is not attached, getResources would throw, so fixed
                    // English titles are used instead. The custom tab views cover these titles
                    // once added.
                    return isAdded() ? getResources().getString(R.string.active) : "Active";
                case 1:
                    return isAdded() ? getResources().getString(R.string.expired) : "Completed";
            }
            return null;
        }
    }
}
