/*
 * Bridges a confirm dialog to the runtime permission prompt: only the positive choice requests
 * READ_CONTACTS for the helper's activity with request code 1, and the other choices do nothing.
 */
package com.quamerel.pro.appgame.util;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

class ContactPermissionRationaleCallback implements ConfirmDialog.Callback {

    final ContactPermissionHelper helper;

    ContactPermissionRationaleCallback(ContactPermissionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onNegative(int requestCode, String tag) {
    }

    @Override
    public void onNeutral(int requestCode, String tag) {
    }

    @Override
    public void onPositive(int requestCode, String tag) {
        ActivityCompat.requestPermissions(helper.activity, new String[]{
                Manifest.permission.READ_CONTACTS
        }, 1);
    }
}
