/*
 * Reads contact event rows from the device contacts provider on a background thread, wraps each in
 * a LabelValue and sorts them by contact name. The list is then handed to the listener on the UI
 * thread unless the task was cancelled. The context must be an Activity because the query uses
 * managedQuery. If an exception occurs, the list built up to that point is returned, possibly
 * empty.
 */
package com.quamerel.pro.appgame.task;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.quamerel.pro.appgame.model.LabelValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads all the contact events saved in the device in the background,
 * sorted by contact name.
 */
public class ContactEventsTask extends AsyncTask<Void, Void, List<LabelValue>> {

    public interface OnEventsLoadedListener {
        public void onEventsLoaded(List<LabelValue> list);
    }

    private Context context;
    private OnEventsLoadedListener listener;

    public ContactEventsTask(Context context, OnEventsLoadedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<LabelValue> doInBackground(Void... v) {
        List<LabelValue> list = new ArrayList<>();
        try {
            // Querying the Data table filtered by the event MIME type returns one row per event. A
            // contact with two events therefore appears twice.
            Uri uri = ContactsContract.Data.CONTENT_URI;
            String[] projection = new String[] {
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Data.DATA1,
                    ContactsContract.Data.DATA2
            };
            String where = ContactsContract.Data.MIMETYPE + "= ? ";
            String[] selectionArgs = new String[] {
                    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
            };
            // The cast throws for a non-Activity context, and the catch then returns an empty
            // list. managedQuery ties the cursor to that activity's lifecycle.
            Cursor phones = ((Activity)context).managedQuery(uri, projection, where, selectionArgs, null);

            while (phones.moveToNext()) {
                String contactName = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // DATA2 holds the event type code, kept in the count field. DATA1 holds the event
                // date text as the provider stores it.
                int label = phones.getInt(phones.getColumnIndex(ContactsContract.Data.DATA2));
                String value = phones.getString(phones.getColumnIndex(ContactsContract.Data.DATA1));
                LabelValue pe = new LabelValue();
                pe.setLabel(contactName);
                pe.setValue(value);
                pe.setCount(label);
                list.add(pe);
            }

            // Names are compared ignoring case, and a null name counts as "", so it sorts first.
            // For example, "bob", null, "Alice" end up in the order null, "Alice", "bob".
            Collections.sort(list, new Comparator<LabelValue>() {
                public int compareByName(LabelValue c1, LabelValue c2) {
                    // A contact with no display name sorts as an empty name.
                    String c1Name = c1.getLabel() == null ? "" : c1.getLabel();
                    String c2Name = c2.getLabel() == null ? "" : c2.getLabel();
                    return c1Name.compareToIgnoreCase(c2Name);
                }

                @Override
                public int compare(LabelValue c1, LabelValue c2) {
                    return compareByName(c1, c2);
                }
            });
        } catch (Exception e) {
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<LabelValue> result) {
        super.onPostExecute(result);

        // A cancelled task delivers nothing, even though the list was built.
        if(!isCancelled() && listener != null) {
            listener.onEventsLoaded(result);
        }
    }
}
