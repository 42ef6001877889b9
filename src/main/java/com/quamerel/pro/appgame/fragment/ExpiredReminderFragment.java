/*
 * Shows expired reminders in a searchable list. loadReminders starts a LoadRemindersTask, and
 * loadListener stores the results, sorts them with ReminderTimeDescendingComparator, and either
 * builds the adapter once or passes the new items to it. The options menu's SearchView filters
 * the stored list by name on every keystroke, and collapsing the search puts the full list back.
 * Public helpers let the host ReminderListTabsActivity reload the list and show, hide or collapse
 * the search item.
 */
package com.quamerel.pro.appgame.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.ReminderListTabsActivity;
import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.reminderlist.ReminderListAdapter;
import com.quamerel.pro.appgame.task.LoadRemindersTask;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.ReminderTimeDescendingComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpiredReminderFragment extends Fragment implements SearchView.OnQueryTextListener{

    /**
     * The full loaded list and the only source the filter reads. Each load replaces it, while
     * filtering only changes what the adapter shows.
     */
    public ArrayList<Reminder> reminders;

    LoadRemindersTask.LoadRemindersListener loadListener = new LoadRemindersTask.LoadRemindersListener() {
        @Override
        public void onLoaded(ArrayList<Reminder> results) {

            reminders = results;

            if(progressBar != null)
                progressBar.setVisibility(View.GONE);

            // Needs the attached activity and all views. The sort happens in place, so reminders
            // itself ends up in comparator order.
            if(reminders != null && activity != null && emptyView != null && recyclerView != null){
                Collections.sort(reminders, new ReminderTimeDescendingComparator());

                if(reminders.size() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);

                // The adapter and layout manager are created on the first load only. Later loads
                // call updateItems on the existing adapter.
                if(adapter == null){
                    adapter = new ReminderListAdapter(activity,reminders);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(layoutManager);
                }else
                    adapter.updateItems(reminders);
            }
        }
    };

    private RecyclerView recyclerView;
    private TextView emptyView;
    private ReminderListAdapter adapter;
    private ReminderListTabsActivity activity;
    private MenuItem searchMenuItem;
    private ProgressBar progressBar;

    /**
     * Matches names as case-insensitive substrings, so "gym" matches "Morning Gym", and an empty
     * query matches every reminder. Returns an empty list when nothing has loaded yet.
     */
    private List<Reminder> filterReminders(String query) {
        List<Reminder> filterReminders = new ArrayList<>();
        if(reminders != null){
            query = query.toLowerCase();
            for (Reminder reminder : reminders) {
                if (reminder.getName().toLowerCase().contains(query)) {
                    filterReminders.add(reminder);
                }
            }
        }
        return filterReminders;
    }

    public void loadReminders(){
        if(progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        new LoadRemindersTask(activity,loadListener).execute(2);
    }

    public void collapseSearch() {
        if(searchMenuItem != null)
            if(searchMenuItem.isActionViewExpanded())
                searchMenuItem.collapseActionView();
    }

    public void showSearch() {
        if(searchMenuItem != null)
            searchMenuItem.setVisible(true);
    }

    public void hideSearch() {
        if(searchMenuItem != null)
            searchMenuItem.setVisible(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadReminders();

    }

    /**
     * Both onAttach overloads cast and store the host, because older platform versions call only
     * the Activity form and newer ones call the Context form.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ReminderListTabsActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (ReminderListTabsActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called, and the search item would never
        // exist.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_item_reminder_list, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        // A maximum width of Integer.MAX_VALUE lets the expanded search field fill the available
        // toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Puts the full stored list back into the adapter once search closes.
                if(reminders != null)
                    adapter.setItems(reminders);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_expired_reminder, container, false);
    }

    @Override
    public boolean onQueryTextChange(String query) {

        if(adapter != null && reminders != null){
            List<Reminder> filteredReminderList = filterReminders(query);
            adapter.setItems(filteredReminderList);
        }
        // Returning false leaves any further handling of the change to the SearchView itself.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.trackScreen("Complete Reminder");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView)view.findViewById(R.id.rvReminder);
        emptyView = (TextView)view.findViewById(R.id.txtNoReminders);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
    }
}
