/*
 * Drives backup and restore of the reminder database from a screen that lists the existing backup
 * files. Button taps first check storage permissions, then open a ConfirmDialog whose request id
 * (3 backup, 4 restore, 6 delete, 7 to 9 permission prompts) comes back through dialogListener to
 * start a BackupTask, a FileDeleteTask or a permission request. Task results return through
 * operationListener, deleteListener and backupLoadListener, which show the outcome and reload the
 * list. The chosen backup path is kept in selectedPath: a list tap or the file chooser writes it,
 * and the later restore or delete confirmation reads it, so a confirm always acts on the most
 * recent selection.
 */
package com.quamerel.pro.appgame.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quamerel.pro.appgame.BootService;
import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.reminderlist.BackupListAdapter;
import com.quamerel.pro.appgame.task.BackupTask;
import com.quamerel.pro.appgame.task.FileDeleteTask;
import com.quamerel.pro.appgame.task.FileListTask;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.ConfirmDialog;
import com.quamerel.pro.appgame.util.DatabaseBackup;
import com.quamerel.pro.appgame.util.Paths;
import com.quamerel.pro.appgame.util.ReminderDatabase;
import com.quamerel.pro.appgame.util.ResultCallback;
import com.quamerel.pro.appgame.filemanager.FileChooserActivity;

import java.io.File;
import java.util.List;
import java.util.Random;

/**
 * The host activity must implement both BackupRestoreListener and ResultCallback, because the
 * callbacks below cast getActivity() to those types.
 */
public class BackupRestoreFragment extends Fragment{

    private RecyclerView recyclerView;
    private Button backupButton, restoreButton;
    private TextView noBackupText;
    /**
     * Shared by the list tap, the file chooser result and the dialog callbacks. Each new selection
     * overwrites it, and it is read only when a restore or delete confirmation arrives.
     */
    private String selectedPath = new String();

    /**
     * Receives BackupTask results keyed by the task name given when the task was built. It returns
     * early when the fragment is detached, because getActivityString and the dialogs need a live
     * activity.
     */
    BackupTask.OnTaskResultListener operationListener = new BackupTask.OnTaskResultListener() {
        @Override
        public void onResult(String taskName, boolean success) {
            if(taskName == null || !isAdded() || getActivity() == null)
                return;

            // The name is matched without regard to case, so "BACKUP" and "backup" take the same
            // branch. Both outcomes are tracked after the dialog is shown.
            if(taskName.equalsIgnoreCase("BACKUP")){
                if(success) {
                    new ConfirmDialog(getActivity(), getActivityString(R.string.backup_title), getActivityString(R.string.backup_message),
                            getActivityString(R.string.alert_button_ok), "", "", 1, dialogListener);
                    // The list is reloaded only after a successful backup, so the new file appears
                    // in it.
                    new FileListTask(backupLoadListener).execute();
                }else
                    new ConfirmDialog(getActivity(), getActivityString(R.string.backup_error_title), getActivityString(R.string.backup_error_message),
                            getActivityString(R.string.alert_button_ok), "", "", 1, dialogListener);

                AppUtils.trackEvent("Backup", null, null, 0);

            }else if(taskName.equalsIgnoreCase("RESTORE")){

                // On success the dialog uses id 2, which dialogListener treats as a plain
                // acknowledgement. BootService is then restarted with isRestore set to true, and
                // the host is told through BackupRestoreListener.
                if(success){
                    new ConfirmDialog(getActivity(), getActivityString(R.string.restore_title), getActivityString(R.string.restore_message),
                            getActivityString(R.string.alert_button_ok), "", "", 2, dialogListener);

                    // restart the boot service in restore mode
                    getActivity().startService(new Intent(getActivity(),BootService.class).putExtra("isRestore",true));
                    ((BackupRestoreListener)getActivity()).onRestoreRequested();
                }else
                    new ConfirmDialog(getActivity(), getActivityString(R.string.restore_error_title), getActivityString(R.string.restore_error_message),
                            getActivityString(R.string.alert_button_ok), "", "", 1, dialogListener);

                AppUtils.trackEvent("Restore", null, null, 0);
            }
        }
    };

    /**
     * One callback serves every ConfirmDialog in this fragment, and the reqId given when a dialog
     * was built selects the action. Ids 1, 2 and 5 are acknowledgements that match no branch, so
     * they do nothing.
     */
    ConfirmDialog.Callback dialogListener = new ConfirmDialog.Callback() {
        @Override
        public void onPositive(int reqId, String value) {
            if(reqId == 3){
                if(DatabaseBackup.isExternalStorageMounted()){
                    // The suffix comes from nextInt(99999), so it ranges from 0 to 99998, giving
                    // for example Paths.REMINDER_DIR + "AnyReminder_Backup_4217". A suffix that an
                    // existing backup already has is drawn again.
                    String path;
                    do {
                        path = Paths.REMINDER_DIR + "AnyReminder_Backup_" + new Random().nextInt(99999);
                    } while (new File(path).exists());
                    new BackupTask(getActivity(),operationListener,"BACKUP").execute(new File(path));
                }else
                    Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.no_external_storage),Toast.LENGTH_LONG).show();
            }else if(reqId == 4){
                if(DatabaseBackup.isExternalStorageMounted()){
                    // Restores whichever file selectedPath held when the id 4 dialog was
                    // confirmed, whether it came from a list row or from the file chooser.
                    new BackupTask(getActivity(),operationListener,"RESTORE").execute(new File(selectedPath));
                }else
                    Toast.makeText(getActivity(),getActivity().getString(R.string.no_external_storage),Toast.LENGTH_LONG).show();
            }else if(reqId == 6){
                // Deletes the file at selectedPath, which was set by the list tap that opened the
                // popup menu.
                if(getActivity() != null)
                    new FileDeleteTask(deleteListener).execute(selectedPath);
            }else if(reqId == 7){
                // Ids 7 to 9 come from the rationale dialogs. Each one issues the same request
                // code that the direct request uses, so onRequestPermissionsResult handles both
                // routes in the same way.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},222);
            }else if(reqId == 8){
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},333);
            }else if(reqId == 9){
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},444);
            }

        }

        @Override
        public void onNegative(int reqId, String value) {

        }

        @Override
        public void onNeutral(int reqId, String value) {

        }
    };

    /**
     * Hides the progress bar and shows the empty text when the list is null or has no items. A
     * null list leaves the RecyclerView untouched. Every non-null load builds a fresh adapter and
     * layout manager.
     */
    FileListTask.OnFilesListener backupLoadListener = new FileListTask.OnFilesListener() {
        @Override
        public void onFilesLoaded(List<File> files) {

            if(progressBar != null)
                progressBar.setVisibility(View.GONE);

            if(files == null)
                noBackupText.setVisibility(View.VISIBLE);
            else{
                if(files.size() == 0)
                    noBackupText.setVisibility(View.VISIBLE);
                else
                    noBackupText.setVisibility(View.GONE);

                backupAdapter = new BackupListAdapter((AppCompatActivity) getActivity(),files,itemClickListener);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(backupAdapter);
            }
        }
    };

    /**
     * The row's tag holds the backup file name. It is joined to Paths.REMINDER_DIR to form
     * selectedPath before the popup opens, so every menu action uses that row's file.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(getActivity() == null)
                return;

            String backup = String.valueOf(v.getTag());
            selectedPath = Paths.REMINDER_DIR + backup;
            showPopupMenu(v);

        }
    };

    /**
     * Restore checks the file with isValidBackup before asking for confirmation (id 4), and shows
     * the invalid-backup notice (id 5) otherwise. Share acts at once. Delete asks first (id 6).
     * Unknown items return false so other handlers can take them.
     */
    PopupMenu.OnMenuItemClickListener menuClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if(getActivity() == null)
                return false;

            int id = item.getItemId();

            switch (id){
                case R.id.action_restore:
                    if(new ReminderDatabase(getActivity()).isValidBackup(new File(selectedPath)))
                        new ConfirmDialog(getActivity(), getActivityString(R.string.ask_restore_title), getActivityString(R.string.ask_restore_message),
                                getActivityString(R.string.alert_button_yes), getActivityString(R.string.alert_button_no), "", 4, dialogListener);
                    else{
                        new ConfirmDialog(getActivity(), getActivityString(R.string.restore_invalid_title), getActivityString(R.string.restore_invalid_message),
                                getActivityString(R.string.alert_button_ok), "", "",5, dialogListener);
                    }
                    return true;

                case R.id.action_share:
                    AppUtils.shareFile(getActivity(),selectedPath);
                    return true;

                case R.id.action_delete:
                    new ConfirmDialog(getActivity(), getActivityString(R.string.backup_delete_title), getActivityString(R.string.backup_delete_message),
                            getActivityString(R.string.alert_button_yes), getActivityString(R.string.alert_button_no), "", 6, dialogListener);
                    return true;

            }

            return false;
        }
    };

    /**
     * Reports the outcome through the host's ResultCallback, and reloads the backup list only when
     * the delete succeeded. Nothing is reported once the screen is left.
     */
    FileDeleteTask.OnDeleteListener deleteListener = new FileDeleteTask.OnDeleteListener() {
        @Override
        public void onFinished(boolean success) {
            if(getActivity() == null)
                return;

            if(success){
                ((ResultCallback)getActivity()).onResult(R.string.backup_deleted);
                new FileListTask(backupLoadListener).execute();
            }else
                ((ResultCallback)getActivity()).onResult(R.string.backup_delete_error);
        }
    };

    private ProgressBar progressBar;

    /**
     * Implemented by the host activity and called right after a successful restore, once
     * BootService has been started in restore mode.
     */
    public interface BackupRestoreListener{
        public void onRestoreRequested();
    }

    private BackupListAdapter backupAdapter;

    /**
     * Any exception while building or showing the menu is caught and ignored, so the tap then ends
     * with no menu and no message.
     */
    private void showPopupMenu(View view) {
        try{
            PopupMenu backupPopup = new PopupMenu(getActivity(), view);
            MenuInflater inflater = backupPopup.getMenuInflater();
            inflater.inflate(R.menu.menu_backup_restore_options, backupPopup.getMenu());
            backupPopup.setOnMenuItemClickListener(menuClickListener);
            backupPopup.show();
        }catch (Exception e){ }
    }

    /**
     * Resolves the string through the activity, so it needs the fragment to be attached. With no
     * activity, getActivity() returns null and this call throws a NullPointerException.
     */
    public String getActivityString(int resId){
        return getActivity().getResources().getString(resId);
    }

    /**
     * Backup needs write permission and restore needs read permission. When the permission is
     * granted, the step proceeds at once. When Android asks for a rationale, a dialog (id 7 or 8)
     * explains it first. Otherwise the permission is requested directly with code 222 or 333.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getActivity() == null && !isAdded())
                return;

            switch (v.getId()){
                case R.id.btnBackup:
                    if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED){

                        new ConfirmDialog(getActivity(), getActivityString(R.string.ask_backup_title), getActivityString(R.string.ask_backup_message),
                                getActivityString(R.string.alert_button_yes), getActivityString(R.string.alert_button_no), "", 3, dialogListener);

                    }else{

                        if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            new ConfirmDialog(getActivity(), getActivityString(R.string.sd_write_permission_title), getActivityString(R.string.sd_write_permission_message),
                                    getActivityString(R.string.alert_button_yes), getActivityString(R.string.alert_button_no), "", 7, dialogListener);
                        }else
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},222);
                    }

                    break;

                case R.id.btnRestore:
                    //Restore backup from SDCard
                    if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED){
                        // Request code 111 is matched in onActivityResult, which checks the chosen
                        // file before asking to restore it.
                        startActivityForResult(new Intent(getActivity(),FileChooserActivity.class),111);
                    }else{

                        if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE)){
                            new ConfirmDialog(getActivity(), getActivityString(R.string.sd_read_permission_title), getActivityString(R.string.sd_read_permission_message),
                                    getActivityString(R.string.alert_button_yes), getActivityString(R.string.alert_button_no), "", 8, dialogListener);
                        }else
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},333);
                    }

                    break;
            }
        }
    };

    /**
     * Runs after onViewCreated, so the view fields are already set here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        backupButton.setOnClickListener(buttonClickListener);
        restoreButton.setOnClickListener(buttonClickListener);
        // Clearing the transformation method shows the button labels as written instead of through
        // a transformation such as the theme's all-caps.
        backupButton.setTransformationMethod(null);
        restoreButton.setTransformationMethod(null);

        //load files which in backup folder
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED){

            // Backups are listed only when read permission is already held. Otherwise code 444,
            // sent directly or through rationale dialog 9, triggers the same load once permission
            // is granted.
            if(progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

            new FileListTask(backupLoadListener).execute();

        }else{

            if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE)){
                new ConfirmDialog(getActivity(), getActivityString(R.string.sd_read_permission_title), getActivityString(R.string.sd_read_permission_message),
                        getActivityString(R.string.alert_button_yes), getActivityString(R.string.alert_button_no), "", 9, dialogListener);
            }else
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},444);
        }


    }

    /**
     * Returns before looking at the request code whenever the intent carries no data URI or path,
     * so a cancelled chooser does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(data == null || data.getData() == null || data.getData().getPath() == null)
            return;

        switch (requestCode){

            case 111:
                if(resultCode == Activity.RESULT_OK){
                    // The chooser's path replaces selectedPath. The file then goes through the
                    // same isValidBackup check as a restore chosen from the menu.
                    selectedPath = data.getData().getPath();
                    if(getActivity() != null && selectedPath != null){
                        if(new ReminderDatabase(getActivity()).isValidBackup(new File(selectedPath)))
                            new ConfirmDialog(getActivity(), getActivityString(R.string.ask_restore_title), getActivityString(R.string.ask_restore_message),
                                    getActivityString(R.string.alert_button_yes), getActivityString(R.string.alert_button_no), "", 4, dialogListener);
                        else{
                            new ConfirmDialog(getActivity(), getActivityString(R.string.restore_invalid_title), getActivityString(R.string.restore_invalid_message),
                                    getActivityString(R.string.alert_button_ok), "", "",5, dialogListener);
                        }
                    }
                }

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_backup_restore,container,false);
    }

    /**
     * Each code resumes the step that needed the permission: 222 asks to back up, 333 opens the
     * file chooser, and 444 loads the list. A denial does nothing. Only the first result is
     * checked, because each request asks for a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){

            case 222:
                //SDCard write permission(For Backup)
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    new ConfirmDialog(getActivity(), getActivityString(R.string.ask_backup_title), getActivityString(R.string.ask_backup_message),
                            getActivityString(R.string.alert_button_yes), getActivityString(R.string.alert_button_no), "", 3, dialogListener);
                }

                break;

            case 333:
                //SDCard read permission(for restore)
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startActivityForResult(new Intent(getActivity(),FileChooserActivity.class),111);
                }

                break;

            case 444:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    if(progressBar != null)
                        progressBar.setVisibility(View.VISIBLE);

                    new FileListTask(backupLoadListener).execute();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.trackScreen("Backup Restore");
    }

    /**
     * Caches the views that onActivityCreated and the listeners rely on. These lookups must run
     * before any listener touches recyclerView or noBackupText.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView)view.findViewById(R.id.rcvBackupRestore);
        backupButton = (Button)view.findViewById(R.id.btnBackup);
        restoreButton = (Button)view.findViewById(R.id.btnRestore);
        noBackupText = (TextView)view.findViewById(R.id.txtNoBackup);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
    }
}
