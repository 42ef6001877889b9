/*
 * Runs the app for viewing rather than checking it: it starts BackendServer from the stubs JSON
 * file, points the JVM's HTTP proxy at its port and the HTTPS proxy at its tunnel port, and marks
 * external storage mounted. The splash activity is built, its delay waited out, and the list
 * activity is built from the intent the splash started. After each screen, show draws the window
 * to target/screens/ and prints the visible texts. The backend is stopped in finally even if a
 * step throws, and the fixed qualifiers give every run the same screen size and density.
 */
package com.quamerel.pro.appgame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as README's start command does (not a test): the stand-in backend, then
 * SplashActivity in Robolectric, which hands over to the reminder list after its delay. Each
 * screen reached is written to target/screens/ as a PNG, and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Proxy properties are set before any activity starts, so network calls made from startup
        // onward go to the local server.
        BackendServer backend = new BackendServer(new File("stubs/backend/backend.json"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.getTunnelPort()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash, "1-splash");
            // 1500 ms covers the splash delay, which ReminderListTest places between 1000 and 1500
            // ms; idling the looper then runs the delayed hand-over.
            SystemClock.sleep(1500);
            shadowOf(getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Robolectric does not launch the started intent itself, so the list is built from it
            // directly.
            Activity list = Robolectric.buildActivity(ReminderListTabsActivity.class, next).setup().get();
            // A hundred rounds of idling and 10 ms sleeps, about a second, let work finished off
            // the main thread post its results before the list is drawn.
            for (int i = 0; i < 100; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            show(list, "2-reminder-list");
        } finally {
            backend.stop();
        }
    }

    /**
     * The decor view must already be laid out: a zero width or height makes createBitmap throw.
     */
    private static void show(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use; an existing file of the same name is overwritten.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println(activity.getClass().getSimpleName() + " (" + file + ") shows: " + texts);
    }

    /**
     * Walks the tree depth first in child order and skips a view that is not VISIBLE together with
     * its children; any TextView with text, buttons included, is added.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
