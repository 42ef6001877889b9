package com.quamerel.pro.appgame.util;

import android.support.v4.app.ActivityCompat;

/**
 * Dialog callback that asks for the contacts permission only when the user confirms.
 */
class ContactPermissionHelper$1 implements ConfirmDialog.Callback {

    final ContactPermissionHelper helper;

    ContactPermissionHelper$1(ContactPermissionHelper contactpermissionhelper) {
        helper = contactpermissionhelper;
    }

    @Override
    public void onNegative(int i, String s) {
    }

    @Override
    public void onNeutral(int i, String s) {
    }

    @Override
    public void onPositive(int i, String s) {
        // Request code 1 is what the activity's permission result handler receives for this
        // request.
        ActivityCompat.requestPermissions(helper.activity, new String[]{
                "android.permission.READ_CONTACTS"
        }, 1);
    }
}
