/*
 * Robolectric tests of the backup screen, reached from the reminder list's navigation drawer.
 * Before each test the backup folder is emptied. Each test then opens the screen and usually makes
 * one backup through the confirm dialog. It then drives a row's menu (restore, share, delete) or
 * the restore button, and checks the folder, the pending reminders in the database, dialog texts,
 * the snackbar and the started intents. openBackupScreen must run first, because backUp and
 * chooseForFile read the list and fragment fields it sets.
 */
package com.quamerel.pro.appgame.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.quamerel.pro.appgame.AppTestBase;
import com.quamerel.pro.appgame.BootService;
import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.ReminderListTabsActivity;
import com.quamerel.pro.appgame.filemanager.FileChooserActivity;
import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.Paths;
import com.quamerel.pro.appgame.util.ReminderDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackupRestoreTest extends AppTestBase {

    private File backupDir;
    private ReminderListTabsActivity list;
    private BackupRestoreFragment fragment;

    @Before
    public void grantStorage() {
        // Storage permissions are granted before the activity exists, so the screen can list and
        // write backups without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backupDir = new File(Paths.REMINDER_DIR);
        backupDir.mkdirs();
        // Emptying the folder is what lets backUp take listFiles()[0] as the backup it just made,
        // and lets the first test expect exactly one row.
        for (File file : backupDir.listFiles()) {
            file.delete();
        }
    }

    private void openBackupScreen() {
        list = Robolectric.buildActivity(ReminderListTabsActivity.class).setup().get();
        settle();
        // Drains every service start queued while the list started up. Without this,
        // getNextStartedService in the restore test could return one of those instead of the
        // BootService started by the restore.
        while (shadowOf(app).getNextStartedService() != null) {
            // the list's own start-up work
        }
        ((NavigationView) list.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_item_backup, 0);
        settle();
        // The drawer action puts the backup fragment in containerView; the cast fails if another
        // fragment is shown there.
        fragment = (BackupRestoreFragment) list.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    private File backUp() {
        list.findViewById(R.id.btnBackup).performClick();
        settle();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The success text is looked up in the latest dialog's view tree, so the backup must have
        // finished before this line.
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your reminders were backed up."));
        return backupDir.listFiles()[0];
    }

    /** Taps the "more" of the row for this file, then the item of the menu it opens. */
    private void chooseForFile(File file, int item) {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rcvBackupRestore);
        List<String> names = rowTexts(rows, R.id.txtBackupName);
        // indexOf gives -1 when the file has no row, and getChildAt(-1) then yields null, so a
        // missing row fails here with a NullPointerException.
        rows.getChildAt(names.indexOf(file.getName())).findViewById(R.id.relMore).performClick();
        // Rather than tapping the popup menu, the fragment's listener is invoked directly with a
        // fake item whose id picks the action.
        fragment.menuClickListener.onMenuItemClick(new RoboMenuItem(item));
        settle();
    }

    private List<String> pendingNames() {
        List<String> names = new ArrayList<>();
        // A new database object reads the stored state after any restore, rather than anything the
        // screen holds in memory.
        for (Reminder reminder : new ReminderDatabase(app).getPendingReminders()) {
            names.add(reminder.getName());
        }
        return names;
    }

    @Test
    public void backupCopiesTheDatabaseIntoTheBackupFolderAndListsIt() {
        // Due one hour (3600000 ms) ahead, so the reminder counts as pending when read back.
        storeReminder("Before backup", 9, System.currentTimeMillis() + 3600000, 0, 0);
        openBackupScreen();
        File backup = backUp();

        assertTrue(backup.getName().startsWith("AnyReminder_Backup_"));
        assertTrue(new ReminderDatabase(app).isValidBackup(backup));
        assertEquals(Arrays.asList(backup.getName()),
                rowTexts((RecyclerView) list.findViewById(R.id.rcvBackupRestore), R.id.txtBackupName));
    }

    @Test
    public void restoringAValidBackupReplacesTheRemindersAndReschedulesThem() {
        storeReminder("Before backup", 9, System.currentTimeMillis() + 3600000, 0, 0);
        openBackupScreen();
        File backup = backUp();
        // This second reminder, due two hours ahead, exists only in the live database. After the
        // restore it must be gone, leaving just "Before backup".
        storeReminder("After backup", 9, System.currentTimeMillis() + 7200000, 0, 0);

        chooseForFile(backup, R.id.action_restore);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("Before backup"), pendingNames());
        // Start-up services were drained in openBackupScreen, so the next started service is the
        // one the restore launched.
        Intent boot = shadowOf(app).getNextStartedService();
        assertEquals(BootService.class.getName(), boot.getComponent().getClassName());
        assertTrue(boot.getBooleanExtra("isRestore", false));
    }

    @Test
    public void aFileThatIsNotABackupIsRefused() throws Exception {
        // A plain text file placed straight in the backup folder still gets a row, so the restore
        // menu can be tried on it.
        File notes = new File(backupDir, "notes.txt");
        FileWriter writer = new FileWriter(notes);
        writer.write("not a database");
        writer.close();
        storeReminder("Kept", 9, System.currentTimeMillis() + 3600000, 0, 0);
        openBackupScreen();

        chooseForFile(notes, R.id.action_restore);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This file is not a valid reminder backup."));
        assertEquals(Arrays.asList("Kept"), pendingNames());
    }

    @Test
    public void shareSendsTheBackupAndDeleteRemovesIt() {
        openBackupScreen();
        File backup = backUp();

        chooseForFile(backup, R.id.action_share);
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file://" + backup.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        chooseForFile(backup, R.id.action_delete);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(backup.exists());
        assertEquals("Backup deleted", snackbarText(list));
    }

    @Test
    public void leavingTheScreenWhileADeleteRunsEndsQuietly() {
        openBackupScreen();
        File backup = backUp();
        chooseForFile(backup, R.id.action_delete);
        // Unlike the other tests, this one clicks the positive button (button1) itself and idles
        // only the main looper, not settle. The fragment is therefore popped while the deletion
        // the click started may still be running. The test then expects the file gone and no
        // exception.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        list.getSupportFragmentManager().popBackStackImmediate();
        settle();

        assertFalse(backup.exists());
    }

    @Test
    public void restoreOffersTheBackupChosenInTheFileChooser() {
        openBackupScreen();
        File backup = backUp();

        list.findViewById(R.id.btnRestore).performClick();
        // The restore button must start the file chooser for a result; that request is taken from
        // the activity's queue.
        ShadowActivity.IntentForResult chooser = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(FileChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // Feeds back what the chooser would return, RESULT_OK with the backup's file Uri as data.
        // The fragment should answer with the restore confirmation.
        shadowOf(list).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        settle();
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Restoring replaces your current reminders. Continue?"));
    }
}
