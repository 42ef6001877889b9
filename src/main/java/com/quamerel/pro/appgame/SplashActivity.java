/*
 * Shows a splash layout for 1.5 seconds, then opens ReminderListTabsActivity and finishes itself,
 * so Back does not return to it. The delayed launch is posted on a Handler and removed in
 * onDestroy, so leaving before the delay does not start the next screen.
 */
package com.quamerel.pro.appgame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    private static int splashDelayMs = 1500;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        handler = new Handler();
        handler.postDelayed(launchRunnable, splashDelayMs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacks(launchRunnable);
            handler = null;
        }
    }

    /**
     * A field initializer runs before onCreate, so the runnable already exists when it is posted.
     */
    Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashActivity.this, ReminderListTabsActivity.class);
            startActivity(intent);
            finish();
        }
    };
}
