/*
 * Calls three play-services classes directly, with no activity. The first test alters the app's
 * own package info in the shadow package manager between two calls, so the expected answer turns
 * on FLAG_STOPPED; the second passes an empty anonymous instance to a callback built around a
 * list-collecting listener; the third constructs a wrapper twice and expects the null argument to
 * throw.
 */
package com.quamerel.pro.appgame;

import android.content.pm.ApplicationInfo;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.common.util.b;
import com.google.android.gms.internal.cr;
import com.google.android.gms.internal.lb;
import com.google.android.gms.internal.lc;
import com.google.android.gms.internal.ll;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first commit's play-services classes, on the stand-ins they call.
 */
public class PlayServicesTest extends AppTestBase {

    @Test
    public void flagCheckAnswersForInstalledPackagesOnly() {
        // Expected false for the installed package as it is, true once FLAG_STOPPED is set on it,
        // and false for a package name that is not installed.
        assertFalse(b.a(app, app.getPackageName()));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_STOPPED;
        assertTrue(b.a(app, app.getPackageName()));
        assertFalse(b.a(app, "com.example.not.installed"));
    }

    @Test
    public void contentAdCallbackHandsTheListenerAWrappedAd() {
        final List<NativeContentAd> delivered = new ArrayList<>();
        lb raw = new lb() {
        };
        // delivered::add serves as the listener, so the list records every object handed on:
        // exactly one, an lc, and not the raw instance passed in.
        new ll(delivered::add).a(raw);
        assertEquals(1, delivered.size());
        assertTrue(delivered.get(0) instanceof lc);
        assertNotSame(raw, delivered.get(0));
    }

    @Test(expected = NullPointerException.class)
    public void firebaseWrapperRejectsANullDelegate() {
        new com.google.firebase.a.a(new cr() {
        });
        new com.google.firebase.a.a(null);
    }
}
