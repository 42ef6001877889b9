package com.quamerel.pro.appgame;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The device's contacts for the tests: Ann Lee (contact 1) with a phone, an email, a birthday
 * stored with its year and an anniversary, Bob Ray with a birthday stored without a year, and
 * Cy Moss with a birthday in a form that no date pattern of the app reads.
 */
public class ContactsTestProvider extends ContentProvider {

    private static final Object[][] EVENTS = {
            {"Ann Lee", "1990-05-12", 3, 1}, {"Bob Ray", "--08-20", 3, 2}, {"Ann Lee", "2015-09-01", 1, 1},
            {"Cy Moss", "20.08.1985", 3, 3}};

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        if (path.startsWith("/contacts")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name"});
            cursor.addRow(new Object[]{1, "Ann Lee"});
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1", "data2", "mimetype"});
        if (path.equals("/data/phones")) {
            cursor.addRow(new Object[]{"Ann Lee", "555-0100", 2, "vnd.android.cursor.item/phone_v2"});
        } else if (path.equals("/data/emails")) {
            cursor.addRow(new Object[]{"Ann Lee", "ann@example.com", 1, "vnd.android.cursor.item/email_v2"});
        } else {
            for (Object[] event : EVENTS) {
                // ContactLoadTask asks for one event type of contact 1; ContactEventsTask for all.
                if (selection.contains("data2=") && !(selection.contains("data2=" + event[2]) && event[3].equals(1))) {
                    continue;
                }
                cursor.addRow(new Object[]{event[0], event[1], event[2], "vnd.android.cursor.item/contact_event"});
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
