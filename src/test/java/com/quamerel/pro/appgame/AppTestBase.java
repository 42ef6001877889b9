package com.quamerel.pro.appgame;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quamerel.pro.appgame.util.ReminderDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric: AsyncTasks wait in a queue that settle() drains together with the
 * main looper, and started services run when the test says, as the system would run them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    private PausedExecutorService background;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs queued AsyncTasks and main-looper work until neither has any left. */
    protected void settle() {
        do {
            shadowOf(getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    /** Settles until the condition holds, for up to ten seconds of work on other threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            settle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Runs each service the app started, as the system would, until none is left. */
    @SuppressWarnings("unchecked")
    protected void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends IntentService> service =
                    (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent();
            settle();
        }
    }

    /** Stores a reminder with one primary alarm, as the app's scheduler stores them. */
    protected int storeReminder(String name, int rtype, long time, int atype, int complete) {
        ReminderDatabase database = new ReminderDatabase(app);
        int rid = database.insertReminder(name, "", "", "", rtype);
        database.insertAlarm(rid, time, atype, 1, 0, 0,
                com.quamerel.pro.appgame.util.AppUtils.formatMonthYear(time), 1);
        database.updateComplete(rid, complete);
        return rid;
    }

    /** The texts of the views with this id in each row the list shows. */
    protected static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            texts.add(text != null && text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
        }
        return texts;
    }

    /** The first TextView under root that shows exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the snackbar the activity shows, or null. */
    protected static String snackbarText(Activity activity) {
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Presses a button of the dialog shown last, and settles. */
    protected void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        settle();
    }
}
