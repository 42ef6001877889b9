/*
 * Shows reminders loaded by LoadRemindersTask in a RecyclerView inside a ReminderListTabsActivity,
 * with an empty-state text, a progress bar and a search action that filters by name. loadReminders
 * runs once the activity is created and shows the progress bar. loadCallback stores the result in
 * reminders, sorts it, and either builds the adapter and layout manager on the first load or
 * updates the existing adapter. Typing in the search view replaces the adapter's items with a
 * filtered subset, and collapsing the search restores the full list. Views are only found in
 * onViewCreated, so the callbacks check them for null first.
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
import com.quamerel.pro.appgame.util.ReminderTimeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActiveFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Full, unfiltered list from the last load, or null until the first load returns. Both
     * filtering and the collapse handler read from it.
     */
    public ArrayList<Reminder> reminders;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;
    private ReminderListTabsActivity activity;
    private MenuItem searchItem;
    private ReminderListAdapter adapter;

    /**
     * Case-insensitive substring match on the name: the query "Pay" matches both "Pay rent" and
     * "repay". Returns an empty list when nothing has been loaded yet.
     */
    private List<Reminder> filterReminders(String query) {
        List<Reminder> filtered = new ArrayList<>();
        if (reminders != null) {
            query = query.toLowerCase();

            for (Reminder reminder : reminders) {
                String reminderName = reminder.getName().toLowerCase();
                if (reminderName.contains(query)) {
                    filtered.add(reminder);
                }
            }
        }

        return filtered;
    }

    public void loadReminders() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Runs asynchronously. The result arrives later through loadCallback, which hides the
        // progress bar again.
        new LoadRemindersTask(activity, loadCallback).execute(1);
    }

    /**
     * searchItem exists only after onCreateOptionsMenu, so this method and the show and hide
     * helpers below do nothing before then.
     */
    public void collapseSearch() {
        if (searchItem != null) {
            if (searchItem.isActionViewExpanded()) {
                searchItem.collapseActionView();
            }
        }
    }

    public void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showSearch() {
        if (searchItem != null) {
            searchItem.setVisible(true);
        }
    }

    public void hideSearch() {
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadReminders();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ReminderListTabsActivity, or this cast throws. Both overloads set the
        // same field, so it is ready before loadReminders hands it to the task.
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
        // Without this call onCreateOptionsMenu is never invoked, and the search item is never
        // created.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_item_reminder_list, menu);

        searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Lifts the default width cap, so the expanded search view can take the whole toolbar
        // width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);

        // Collapsing puts the full list back in place of the last filtered subset. Returning true
        // from both methods lets the expand and the collapse go ahead.
        MenuItemCompat.setOnActionExpandListener(searchItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        if (reminders != null) {
                            adapter.setItems(reminders);
                        }

                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_reminder, container, false);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke. An empty query matches every name, because any string
        // contains "", so clearing the text shows all reminders.
        if (adapter != null) {
            List<Reminder> filteredReminders = filterReminders(newText);
            adapter.setItems(filteredReminders);
        }

        // Returning false leaves any further handling of the change to the SearchView.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit is not handled here; returning false lets the SearchView apply its default
        // action.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.trackScreen("Active Reminder");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvReminder);
        emptyView = (TextView) view.findViewById(R.id.txtNoReminders);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    LoadRemindersTask.LoadRemindersListener loadCallback = new LoadRemindersTask.LoadRemindersListener() {
        @Override
        public void onLoaded(ArrayList<Reminder> allReminders) {
            // Stored before the null checks, so search can still filter this result even when the
            // views are already gone.
            reminders = allReminders;

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            // Stops when the load failed or the fragment has lost its host or views; the progress
            // bar has already been hidden above.
            if (allReminders == null || activity == null || emptyView == null || recyclerView == null) {
                return;
            }

            // Sorts in place. Because this is the same list object held in reminders, the
            // unfiltered list is sorted too.
            Collections.sort(allReminders, new ReminderTimeComparator());
            if (allReminders.size() != 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            // The first successful load creates the adapter and attaches it with a vertical layout
            // manager; later loads only swap the adapter's items.
            if (adapter != null) {
                adapter.updateItems(allReminders);
            } else {
                adapter = new ReminderListAdapter(activity, allReminders);

                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);
                hideProgress();
            }
        }
    };
}
