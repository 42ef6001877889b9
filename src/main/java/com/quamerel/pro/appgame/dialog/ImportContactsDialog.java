/*
 * Non-cancelable progress dialog with its own layout, which can show a formatted count-and-total
 * status line under its wait text.
 */
package com.quamerel.pro.appgame.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quamerel.pro.appgame.R;

public class ImportContactsDialog extends ProgressDialog {

    private TextView waitText;
    private TextView statusText;
    private Context context;

    public ImportContactsDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setStatus(int count, int total) {
        // statusText is looked up in onCreate, which runs when the dialog is first shown, so call
        // this only after show(). count and total fill the contact_status format in that order.
        statusText.setText(String.format(context.getResources().getString(R.string.contact_status),count,total));
        statusText.setVisibility(View.VISIBLE);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_import_contacts);
        // Back presses and outside taps cannot close it; only dismiss() does.
        setCancelable(false);

        waitText = (TextView) findViewById(R.id.txtPleaseWait);
        statusText = (TextView) findViewById(R.id.txtAddReminderStatus);
    }

    @Override
    public void show() {
        super.show();
    }


}
