/*
 * Fetches a JSON list of other apps from a web service on a background thread and keeps the result
 * for the life of the loader. loadInBackground calls fetchApps, and the result passes through
 * deliverResult into setItems. setItems stores the list and hands it on only while the loader is
 * started. onStartLoading reuses the stored list or forces the first load.
 */
package com.quamerel.pro.appgame.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quamerel.pro.appgame.model.AppInfo;
import com.quamerel.pro.appgame.util.HttpHelper;

/**
 * Loads more apps information in the background.
 */
public class AppsLoader extends AsyncTaskLoader {

    /**
     * Stored result. It is null until a load completes, and it is also null after a failed fetch,
     * so the next start loads again.
     */
    private List<Object> items;

    public AppsLoader(Context context) {
        super(context);
    }

    public void setItems(List<Object> items) {
        // Once the loader has been reset, any incoming result is dropped and not stored.
        if (isReset())
            return;

        this.items = items;

        if (isStarted()) {
            super.deliverResult(items);
        }
    }

    @Override
    public void deliverResult(Object data) {
        // Sending the framework's delivery through setItems keeps the storing and the started
        // check in one place.
        setItems((List<Object>) data);
    }

    @Override
    public Object loadInBackground() {
        // Fetch and return data.
        return fetchApps();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // Deliver the cached list, or load it if there is none yet.
        if (items == null) {
            // forceLoad runs loadInBackground on a worker thread. Its result returns through
            // deliverResult.
            forceLoad();
        } else {
            setItems(items);
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }

    /**
     * Fetch all other apps from the server and parse the
     * JSON information into an Object list; null on failure.
     */
    public List<Object> fetchApps() {
        List<Object> appList;
        try {
            appList = new ArrayList<>();
            // The running app's own package name is sent as a query parameter.
            String response = HttpHelper.get("http://developer.example/apps/moreapps.php?package=" + getContext().getPackageName());
            JSONObject object = new JSONObject(response);
            String status = object.optString("status");

            // A status other than "200" returns an empty list, while an exception returns null.
            if (status == null || !status.equals("200")) {
                return appList;
            }
            if (object.has("data")) {
                JSONArray appArray = object.getJSONArray("data");
                int l = appArray.length();
                // Each array element yields one AppInfo. optString returns "" for a missing key,
                // so absent fields become empty strings.
                for (int i = 0; i < l; i++) {
                    JSONObject appObj = appArray.getJSONObject(i);
                    final String packageName = appObj.optString("package");
                    final String appName = appObj.optString("name");
                    final String appDescription = appObj.optString("description");
                    String appLogoUrl = appObj.optString("logo");
                    String appAvailability = appObj.optString("shortDescription");
                    AppInfo appInfo = new AppInfo(packageName, appName, appDescription, appLogoUrl);
                    appList.add(appInfo);
                }
            }
        } catch (Exception e) {
            appList = null;
        }
        return appList;
    }
}
