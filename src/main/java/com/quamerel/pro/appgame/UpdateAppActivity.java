/*
 * Shows an update prompt whose buttons either dismiss it or open the app store, and reports the
 * "Update" screen on every resume.
 */
package com.quamerel.pro.appgame;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quamerel.pro.appgame.util.AppUtils;

public class UpdateAppActivity extends AppCompatActivity {

    /**
     * The view id picks the action, and any other id does nothing; Install Now leaves this screen
     * open behind the store.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btnRemindMeLater:
                finish();
                break;
            case R.id.btnInstallNow:
                AppUtils.openAppStore(UpdateAppActivity.this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.trackScreen("Update");
    }
}
