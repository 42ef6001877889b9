/*
 * Reports retention for this install on selected days. It reads the package's first-install time
 * and counts whole days since then. On days 1, 2, 3, 4, 7, 10, 15 or 30 it posts a form body
 * through HttpHelper.send. The body holds the "affSub" extra, the Android ID, the install and
 * active dates, the day count and the app name. On other days, or on any failure, nothing is sent.
 */
package com.quamerel.pro.appgame;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.quamerel.pro.appgame.util.HttpHelper;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

public class RetentionService extends IntentService {

    public RetentionService() {
        super(RetentionService.class.getName());
    }

    private int daysSince(long ago) {
        int days = 0;
        try {
            // -1 marks an unknown install time and yields 0 days, which is not a reporting day.
            if (ago != -1) {
                long now = System.currentTimeMillis();
                // Integer division truncates, so 47 hours since install gives 1 day.
                days = (int) ((now - ago)/DateUtils.DAY_IN_MILLIS);
            }
        } catch (Exception e) {
        }
        return days;
    }

    private long getInstallTime() {
        long time = -1;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // firstInstallTime keeps its value across updates of the package.
            time = packageInfo.firstInstallTime;
        } catch (Exception e) {

        }
        return time;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private String formatDate(long timeInMillis) {
        String value = "";
        try {
            Calendar now = Calendar.getInstance(Locale.ENGLISH);
            now.setTimeInMillis(timeInMillis);
            CharSequence s = DateFormat.format("yyyy-MM-dd", now);
            value = s.toString();
        } catch (Exception e) {
            // If formatting fails, the current time in milliseconds is sent instead of a date
            // string.
            value = System.currentTimeMillis() + "";
        }
        return value;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String url = "https://tracking.example/trk/retention_globalpost.php?";
            long time = getInstallTime();
            int days = daysSince(time);
            if (days == 1 || days == 2 || days == 3 || days == 4 || days == 7 || days == 10 || days == 15 || days == 30) {
                String affSub = intent.getStringExtra("affSub");
                // A null affSub makes URLEncoder.encode throw, which the outer catch swallows, so
                // nothing is sent.
                String body = "transaction_id=" + URLEncoder.encode(affSub, "UTF-8") +
                        "&device_id=" + getAndroidId(this) +
                        "&install_date=" + formatDate(time) +
                        "&active_date=" + formatDate(System.currentTimeMillis()) +
                        "&days_diff=" + days +
                        "&app_name=" + URLEncoder.encode(getResources().getString(R.string.app_name), "UTF-8");
                HttpHelper.send(url, body);
            }
        } catch (Exception e) {

        }
    }
}
