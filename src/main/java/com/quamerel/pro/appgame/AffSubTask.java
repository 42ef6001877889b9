/*
 * Decides off the UI thread whether to start RetentionService: the device must be online and the
 * stored "affsub" preference must hold a value other than empty or "ORGANIC". doInBackground keeps
 * that value in the affSub field and returns the decision, and onPostExecute then passes the field
 * on as the "affSub" extra.
 */
package com.quamerel.pro.appgame;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.PreferencesManager;

public class AffSubTask extends AsyncTask<Void, Void, Boolean> {

    private Activity activity;
    private String affSub;

    public AffSubTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (!AppUtils.isNetworkConnected(this.activity)) return false;
        affSub = PreferencesManager.getInstance().getString(this.activity, "affsub");
        // A missing value reads as "", so no report is started for it either.
        if (affSub == null || affSub.equals("")) return false;
        if (affSub.equals("ORGANIC")) return false;
        return true;
    }

    @Override
    protected void onPostExecute(Boolean isAffSub) {
        super.onPostExecute(isAffSub);
        if (isAffSub) {
            try {
                Intent intent = new Intent(activity, RetentionService.class);
                intent.putExtra("affSub", affSub);
                // Any exception while starting the service is caught and dropped.
                activity.startService(intent);
            } catch (Exception e) {

            }
        }
    }
}
