/*
 * Takes a contact URI and, on a background thread, reads that contact's name, a phone number, an
 * email address and, depending on mode, a birthday or anniversary date into a TextPack. The
 * constructor casts the context to OnContactLoadedListener, so the caller must implement it. The
 * TextPack reaches that listener on the UI thread only when no exception occurred.
 */
package com.quamerel.pro.appgame.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.quamerel.pro.appgame.model.TextPack;

/**
 * Load the contact name and other details for given
 * contact Uri in the background.
 */
public class ContactLoadTask extends AsyncTask<Uri, Void, Exception> {

    public interface OnContactLoadedListener {
        public void onContactLoaded(TextPack contact);
    }

    private Context context;
    private OnContactLoadedListener listener;
    /**
     * Mode 0 reads the birthday and mode 1 the anniversary. Any other value skips the date query
     * and leaves the fourth field unset.
     */
    private int mode;
    private TextPack contact;

    public ContactLoadTask(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        // A context that does not implement the listener interface throws ClassCastException here,
        // at construction.
        listener = (OnContactLoadedListener) context;
        contact = new TextPack();
    }

    @Override
    protected Exception doInBackground(Uri... uris) {

        Exception exception = null;
        try {
            Uri contactUri = uris[0];

            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(contactUri,null, null, null, null);

            // If the contact cursor is empty, the TextPack stays unfilled but is still delivered,
            // since no exception occurred.
            if(cur.moveToFirst()) {
                String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String contactName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                contact.setFirst(contactName);
                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",new String[]{contactId}, null);
                String phoneNumber = "";
                // The loop overwrites on each row, so for a contact with several numbers only the
                // last row's number is kept. A contact with no numbers gets "".
                while (phones.moveToNext()) {
                    phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phones.close();
                contact.setThird(phoneNumber);
                Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",new String[]{contactId}, null);
                String emailAddress = "";
                // As with phones, only the last email row is kept, and a contact with no email
                // gets "".
                while (emails.moveToNext()) {
                    emailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                }
                emails.close();
                contact.setSecond(emailAddress);

                if (mode == 0) {
                    String date = "";
                    String[] columns = new String[] {ContactsContract.Data.DATA1,ContactsContract.Data.DATA2,ContactsContract.Data.MIMETYPE};
                    // Matches event-type rows whose type is birthday and whose contact id equals
                    // the _ID read from the provider's own cursor above.
                    String where = ContactsContract.Data.DATA2+"="+ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY
                                            + " and " + ContactsContract.Data.MIMETYPE + " = '"+ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE+"'"
                                            + " and " + ContactsContract.Data.CONTACT_ID + " = " + contactId;
                    String orderBy = ContactsContract.Contacts.DISPLAY_NAME;

                    Cursor birthCursor = cr.query(ContactsContract.Data.CONTENT_URI, columns, where, null, orderBy);

                    // If several rows match, the last row's date wins. If none match, the date
                    // stays "".
                    if(birthCursor.getCount() > 0) {
                        while (birthCursor.moveToNext()) {
                            date = birthCursor.getString(birthCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA) );
                        }
                    }
                    birthCursor.close();
                    contact.setFourth(date);
                }
                else if (mode == 1) {
                    String functionalDate = "";
                    String[] columnsN = new String[] {ContactsContract.Data.DATA1,ContactsContract.Data.DATA2,ContactsContract.Data.MIMETYPE};
                    // The same selection as the birthday query, but for the anniversary event
                    // type.
                    String whereN = ContactsContract.Data.DATA2+"="+ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY
                            + " and " + ContactsContract.Data.MIMETYPE + " = '"+ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE+"'"
                            + " and " + ContactsContract.Data.CONTACT_ID + " = " + contactId;

                    String orderByFunctional = ContactsContract.Contacts.DISPLAY_NAME;
                    Cursor functionalCursor = cr.query(ContactsContract.Data.CONTENT_URI, columnsN, whereN, null, orderByFunctional);

                    if(functionalCursor.getCount() > 0) {
                        while (functionalCursor.moveToNext()) {
                            functionalDate = functionalCursor.getString(functionalCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA) );
                        }
                    }
                    functionalCursor.close();

                    contact.setFourth(functionalDate);
                }
            }
            cur.close();
        } catch (Exception e) {
            exception = e;
        }
        return exception;
    }

    @Override
    protected void onPostExecute(Exception e) {
        super.onPostExecute(e);
        // When an exception occurred, the listener is not called at all, so the caller receives no
        // callback.
        if(e == null && listener != null) {
            listener.onContactLoaded(contact);
        }
    }
}
