/*
 * Lists contact events loaded by ContactEventsTask once READ_CONTACTS is granted, lets the user
 * pick entries through a contextual action mode, and imports the picks with ImportEventsTask after
 * a confirmation dialog. The permission checks in onActivityCreated and onRequestPermissionsResult
 * both start the load through loadCallback, which builds contactsAdapter. Item clicks feed
 * toggleSelection, which owns the actionMode field. ConfirmDialog results arrive in
 * dialogCallback, where type 1 means import and type 2 means the permission rationale, and request
 * code 2 ties the permission request to its result. When an import succeeds, the host activity is
 * cast to ImportFinishListener and ReminderListTabsActivity.
 */
package com.quamerel.pro.appgame.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.ReminderListTabsActivity;
import com.quamerel.pro.appgame.model.LabelValue;
import com.quamerel.pro.appgame.reminderlist.ContactListAdapter;
import com.quamerel.pro.appgame.task.ContactEventsTask;
import com.quamerel.pro.appgame.task.ImportEventsTask;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.ConfirmDialog;

import java.util.List;

public class ImportContactsFragment extends Fragment {

    /**
     * Implemented by the host activity. importTaskCallback calls it after a successful import,
     * before this fragment is popped off the back stack.
     */
    public interface ImportFinishListener {

        public void onImportFinished();
    }

    private ProgressBar progressBar;

    private TextView emptyView;

    private RecyclerView recyclerView;

    private ContactListAdapter contactsAdapter;

    /**
     * Holds the last non-null list from the load. itemClickListener ignores clicks until it is
     * set.
     */
    private List<LabelValue> contacts;

    /**
     * Non-null while a load belongs to the current view. It stops a second load from starting, and
     * onDestroyView clears it.
     */
    private ContactEventsTask loadTask;

    /**
     * Non-null only while the selection action mode is open. onDestroyActionMode resets it, so the
     * next toggle opens a new mode.
     */
    private ActionMode actionMode;

    ContactEventsTask.OnEventsLoadedListener loadCallback = new ContactEventsTask.OnEventsLoadedListener() {
        @Override
        public void onEventsLoaded(List<LabelValue> contactEvents) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            // A null result leaves the current list and empty view as they were. Any non-null
            // result, even an empty one, replaces the adapter, so earlier selections are dropped.
            if (contactEvents != null) {
                contacts = contactEvents;

                if (contactEvents.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                contactsAdapter = new ContactListAdapter((AppCompatActivity) getActivity(), contactEvents, itemClickListener);
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(llm);
                recyclerView.setAdapter(contactsAdapter);
            }
        }
    };

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (contacts != null && contactsAdapter != null) {
                // A missing or non-numeric tag throws, and the click is then silently ignored.
                try {
                    // the item's tag holds its position in the list
                    int idx = Integer.parseInt(v.getTag().toString());
                    toggleSelection(idx);
                } catch (Exception ex) {
                }
            }
        }
    };

    /**
     * Opens the action mode on the first toggle, then keeps its title at the selected count.
     * Example: tapping item 3 gives count 1; tapping it again gives 0, so the mode finishes and
     * onDestroyActionMode clears the selection and the field. Any exception, such as a null
     * activity when starting the mode, is swallowed.
     */
    public void toggleSelection(int position) {
        try {
            if (actionMode == null) {
                actionMode = getActivity().startActionMode(actionModeCallback);
            }
            contactsAdapter.toggleSelection(position);
            actionMode.setTitle(getString(R.string.selected_count, contactsAdapter.getSelectedCount()));
            if (contactsAdapter.getSelectedCount() == 0) {
                actionMode.finish();
            }
        } catch (Exception ex) {
        }
    }

    ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.menu_import_contacts_cab, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu needs no update after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                // The import itself starts only in dialogCallback when the user confirms; type 1
                // marks this dialog as the import confirmation.
                case R.id.action_import:
                    if (getActivity() != null && isAdded()) {
                        new ConfirmDialog(getActivity(), getStringRes(R.string.import_contact_title), getStringRes(R.string.import_contact_message),
                                getStringRes(R.string.alert_button_yes), getStringRes(R.string.alert_button_no), "", 1,
                                dialogCallback);
                    }
                    return true;
                case R.id.action_select_all:
                    if (contactsAdapter != null) {
                        contactsAdapter.selectAll();
                        // The title is refreshed here because selectAll changes the count without
                        // going through toggleSelection.
                        ImportContactsFragment.this.actionMode.setTitle(getString(R.string.selected_count, contactsAdapter.getSelectedCount()));
                    }
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Runs however the mode ends, including finish() from toggleSelection or
            // dialogCallback, so the field reset and the selection clear happen together.
            ImportContactsFragment.this.actionMode = null;
            if (contactsAdapter != null) {
                contactsAdapter.clearSelection();
            }
        }
    };

    ImportEventsTask.ImportListener importTaskCallback = new ImportEventsTask.ImportListener() {

        @Override
        public void onSuccess() {
            if (getActivity() != null) {
                // Clears the keep-screen-on flag that dialogCallback set before starting the task,
                // then notifies the listener, pops this fragment and reports the result.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                ((ImportFinishListener) getActivity()).onImportFinished();
                getActivity().getSupportFragmentManager().popBackStack();
                ((ReminderListTabsActivity) getActivity()).onResult(R.string.all_reminders_added);
                AppUtils.trackEvent("Import Contacts", null, null, 0L);
            }
        }

        @Override
        public void onError(String errorMessage) {
            if (getActivity() != null) {
                // On failure the flag is still cleared, but the fragment stays open and only an
                // error message is shown.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                ((ReminderListTabsActivity) getActivity()).onResult(R.string.error_add);
            }
        }
    };

    private String getStringRes(int id) {
        return getResources().getString(id);
    }

    ConfirmDialog.Callback dialogCallback = new ConfirmDialog.Callback() {
        @Override
        public void onPositive(int type, String value) {
            // 1: import confirmation, 2: contacts permission rationale
            if (type == 1) {
                // Assumes contactsAdapter exists, because the import dialog is reachable only from
                // the action mode, which opens after a selection.
                List<LabelValue> selectedContacts = contactsAdapter.getSelectedContacts();

                if (selectedContacts.size() == 0) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.choose_contact_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (getActivity() != null) {
                        // keep the screen on while the import runs
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    // The task receives the selected list before the action mode is finished,
                    // since finishing the mode clears the adapter's selection.
                    new ImportEventsTask(getActivity(), importTaskCallback).execute(selectedContacts);
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
            } else if (type == 2) {
                // Uses the same request code 2 as onActivityCreated, so onRequestPermissionsResult
                // handles both requests.
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
            }
        }

        // Declining the rationale requests nothing, so no load starts.
        @Override
        public void onNegative(int type, String value) {
        }

        @Override
        public void onNeutral(int type, String value) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_import_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvContactEvents);
        emptyView = (TextView) view.findViewById(R.id.txtNoEvents);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            // There are three outcomes. If the permission is already granted, the load starts. If
            // a rationale is needed, ConfirmDialog type 2 is shown and its positive button
            // requests the permission. Otherwise the permission is requested directly.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // A non-null task means this view's load was already started, so it does not
                // start a second one.
                if (loadTask == null) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    loadTask = new ContactEventsTask(getActivity(), loadCallback);
                    loadTask.execute();
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                new ConfirmDialog(getActivity(), getStringRes(R.string.contact_permission_title), getStringRes(R.string.contact_permission_message),
                        getStringRes(R.string.alert_button_yes), getStringRes(R.string.alert_button_no), "", 2,
                        dialogCallback);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                // An empty grantResults array, as when the request is interrupted, is treated like
                // a denial and nothing loads.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (loadTask == null) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        loadTask = new ContactEventsTask(getActivity(), loadCallback);
                        loadTask.execute();
                    }

                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to analytics on every resume, not only on the first display.
        AppUtils.trackScreen("Import Contacts");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a running load is cancelled. The field is cleared either way, so a rebuilt view
        // starts a load of its own.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }
}
