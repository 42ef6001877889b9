package com.quamerel.pro.appgame.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.quamerel.pro.appgame.R;

/**
 * Asks for READ_CONTACTS with request code 1, through a rationale dialog when Android wants one.
 * The activity gets the answer in onRequestPermissionsResult. The dialog callback is
 * ContactPermissionRationaleCallback.
 */
public class ContactPermissionHelper {

    final Activity activity;

    public ContactPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the permission is already held; otherwise it is asked for.
     */
    public boolean requestPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
            new ConfirmDialog(activity, activity.getString(R.string.contact_permission_title),
                    activity.getString(R.string.contact_permission_message),
                    activity.getString(R.string.alert_button_yes), activity.getString(R.string.alert_button_no),
                    null, 1, new ContactPermissionRationaleCallback(this));
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
        return false;
    }
}
