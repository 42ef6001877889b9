/*
 * Reports whether the flags of the record that as.b(context).a returns for packageName have bit
 * 2097152 set. It returns false when m.b() is false or when the package is not found.
 */
package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.internal.as;

public class b {

    @TargetApi(12)
    public static boolean a(Context context, String packageName) {
        boolean result = false;
        if (m.b()) {
            "com.google.android.gms".equals(packageName);
            try {
                if ((as.b(context).a(packageName, 0).flags & 2097152) != 0) {
                    result = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return result;
    }
}
