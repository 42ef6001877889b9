package com.quamerel.pro.appgame.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.t;
import android.support.v4.app.w;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamerel.pro.appgame.R;

/**
 * Hosts two tabs, active and completed reminders, and passes show, hide and search events on to
 * both pages.
 */
public class TabsFragment extends Fragment {

    /**
     * Must match the positions handled in TabsPagerAdapter, which returns null past 1.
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
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Posting waits until the layout is ready before tabs are linked and their custom views
        // set.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
                // Set before addCustomTabs; the listener casts each tab's custom view to TextView,
                // so every tab needs one first.
                tabLayout.setOnTabSelectedListener(tabListener);
                addCustomTabs();
            }
        });
    }

    TabLayout.b tabListener = new TabLayout.b() {
        @Override
        public void a(TabLayout.e tab) {
            ((TextView) tab.a()).setTextColor(Color.WHITE);
            if (viewPager != null) {
                viewPager.setCurrentItem(tab.c());
            }
        }

        @Override
        public void b(TabLayout.e tab) {
            ((TextView) tab.a()).setTextColor(Color.parseColor("#A9A9A9"));
        }

        @Override
        public void c(TabLayout.e tab) {

        }
    };

    private void addCustomTabs() {
        // With ||, only one of the two conditions has to hold.
        if (getActivity() != null || isAdded()) {
            TextView customTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
            customTab.setText(getResources().getString(R.string.active));
            customTab.setTextColor(Color.WHITE);
            // Position 0 starts selected, so it gets the white colour; the other tab gets grey.
            tabLayout.a(0).a(customTab);


            customTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
            customTab.setText(getResources().getString(R.string.complete));
            customTab.setTextColor(Color.parseColor("#A9A9A9"));
            tabLayout.a(1).a(customTab);

        }
    }

    public void dispatchShow() {
        if (pagerAdapter != null) {
            // The casts rely on position 0 always holding an ActiveFragment and 1 an
            // ExpiredReminderFragment.
            ActiveFragment activeFragment = ((ActiveFragment) pagerAdapter.a(0));
            if (activeFragment != null) {
                activeFragment.loadReminders();
            }

            ExpiredReminderFragment completedFragment = ((ExpiredReminderFragment) pagerAdapter.a(1));
            if (completedFragment != null) {
                completedFragment.loadReminders();
            }
        }
    }

    public void dispatchHide() {
        if (pagerAdapter != null) {
            ActiveFragment activeFragment = ((ActiveFragment) pagerAdapter.a(0));
            if (activeFragment != null) {
                activeFragment.collapseSearch();
            }

            ExpiredReminderFragment completedFragment = ((ExpiredReminderFragment) pagerAdapter.a(1));
            if (completedFragment != null) {
                completedFragment.collapseSearch();
            }
        }
    }

    public void selectTab(int position) {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    public void dispatchFocusLost() {
        if (pagerAdapter != null) {
            ActiveFragment activeFragment = ((ActiveFragment) pagerAdapter.a(0));
            if (activeFragment != null) {
                activeFragment.showSearch();
            }

            ExpiredReminderFragment completedFragment = ((ExpiredReminderFragment) pagerAdapter.a(1));
            if (completedFragment != null) {
                completedFragment.showSearch();
            }
        }
    }

    public void dispatchDestroy() {
        if (pagerAdapter != null) {
            ActiveFragment activeFragment = ((ActiveFragment) pagerAdapter.a(0));
            if (activeFragment != null) {
                activeFragment.hideSearch();
            }

            ExpiredReminderFragment completedFragment = ((ExpiredReminderFragment) pagerAdapter.a(1));
            if (completedFragment != null) {
                completedFragment.hideSearch();
            }
        }
    }


    /**
     * Holds one instance of each page, made with the adapter, so the dispatch methods reach those
     * same fragments.
     */
    class TabsPagerAdapter extends w {


        ActiveFragment activeFragment = new ActiveFragment();

        ExpiredReminderFragment completedFragment = new ExpiredReminderFragment();

        public TabsPagerAdapter(t fm) {
            super(fm);
        }

        @Override
        public Fragment a(int position) {
            switch (position) {
                case 0:
                    return activeFragment;

                case 1:
                    return completedFragment;
            }
            return null;
        }

        @Override
        public int b() {
            return tabCount;
        }

        @Override
        public CharSequence c(int position) {
            switch (position) {
                case 0:
                    // Plain text stands in while the fragment is detached and resources can't be
                    // read.
                    return isAdded() ? getResources().getString(R.string.active) : "Active";
                case 1:
                    return isAdded() ? getResources().getString(R.string.expired) : "Completed";
            }
            return null;
        }
    }
}
