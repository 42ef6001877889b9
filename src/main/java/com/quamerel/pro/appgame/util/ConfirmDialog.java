/*
 * Builds and shows an AlertDialog as soon as it is constructed, as long as the message is neither
 * null nor empty, then routes button clicks to a Callback with the caller's index and the message.
 * The index lets one Callback tell several dialogs apart. A button is added only when its text is
 * non-null, and a click with no listener just closes the dialog.
 */
package com.quamerel.pro.appgame.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.quamerel.pro.appgame.R;

public class ConfirmDialog {

    private Context context;
    private Callback listener;
    private String title, message, positiveText, negativeText, neutralText;
    private int index;
    private AlertDialog dialog;

    public ConfirmDialog(Context context, String title, String message, String positiveText,
                         String negativeText, String neutralText, int index) {
        this.context = context;
        this.index = index;
        // The context itself must implement Callback, or this cast throws ClassCastException; the
        // other constructor avoids this by taking the listener explicitly.
        this.listener = (Callback) context;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
        // Nothing is shown for an empty message, so no callback can fire; equalsIgnoreCase against
        // the empty string is only an emptiness test.
        if (message != null && !message.equalsIgnoreCase("")) show();
    }

    public ConfirmDialog(Context context, String title, String message, String positiveText,
                         String negativeText, String neutralText, int index,
                         Callback listener) {
        this.context = context;
        this.index = index;
        // listener may be null here; clicks then close the dialog without any callback.
        this.listener = listener;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
        if (message != null && !message.equalsIgnoreCase("")) show();
    }

    private void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        if (title != null) builder.setTitle(title);
        if (message != null) builder.setMessage(message);
        if (positiveText != null) builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) listener.onPositive(index, message);
                    }
                });
        if (negativeText != null) builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) listener.onNegative(index, message);
                    }
                });
        if (neutralText != null) builder.setNeutralButton(neutralText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) listener.onNeutral(index, message);
                    }
                });
        // The dialog is kept in a field but not exposed; AlertDialog buttons dismiss it after
        // their click handler runs.
        dialog = builder.create();
        dialog.show();
    }

    public interface Callback {
        void onPositive(int index, String message);
        void onNegative(int index, String message);
        void onNeutral(int index, String message);
    }
}
