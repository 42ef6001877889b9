/*
 * Checks off the main thread whether a newer build exists: doInBackground compares the installed
 * versionCode with the version VersionChecker yields after parsing a remote response, and
 * onPostExecute, on the main thread, notifies the UpdateListener only when the remote one is
 * higher. No network, any exception, or an equal or lower version all yield false, and then
 * nothing is reported.
 */
package com.quamerel.pro.appgame.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

public class UpdateChecker extends AsyncTask<Void, Void, Boolean> {

    private Activity activity;
    private PackageInfo packageInfo;
    private VersionChecker versionParser;
    private UpdateListener listener;
    private Double currentVersion, latestVersion;

    public UpdateChecker(Activity activity, UpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Boolean result = false;
        try {
            if (AppUtils.isNetworkConnected(activity)) {
                packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                currentVersion = (double) packageInfo.versionCode;
                // The request is keyed by this app's package name.
                String url = "http://updates.example/apps/checkupdate.php?package=" + activity.getPackageName();
                String response = HttpHelper.fetch(url);
                versionParser = new VersionChecker(response);
                versionParser.parseResponse();
                latestVersion = versionParser.getVersion();
                // A null latestVersion throws NullPointerException on unboxing, which the catch
                // turns into false.
                if (latestVersion > currentVersion) {
                    result = true;
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        if (bool && listener != null) {
            listener.onUpdateAvailable();
        }
    }

    public interface UpdateListener {
        void onUpdateAvailable();
    }
}
