/*
 * Shows the platform date picker as a fragment-managed dialog seeded from its arguments, and
 * passes a date to a registered callback when the dialog closes. newInstance stores the start
 * date, onCreate copies it into the fields, onDateSet overwrites them, and onDismiss hands
 * whatever they hold to the listener.
 */
package com.quamerel.pro.appgame.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface DatePickerCallback {
        void onDateSelected(int sday, int smonth, int syear);
    }

    private int year = 0;
    private int month = 0;
    private int day = 0;

    private DatePickerCallback listener;

    public static DatePickerFragment newInstance(int sday, int smonth, int syear) {
        DatePickerFragment frag = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("day", sday);
        args.putInt("month", smonth);
        args.putInt("year", syear);
        frag.setArguments(args);
        return frag;
    }

    public DatePickerFragment() {
    }

    public void setListener(DatePickerCallback ref) {
        listener = ref;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment is built through newInstance; the no-argument
        // constructor alone leaves none for these reads.
        day = getArguments().getInt("day");
        month = getArguments().getInt("month");
        year = getArguments().getInt("year");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // month goes straight to the picker, so it uses the picker's 0-to-11 numbering, with 0 for
        // January.
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int syear, int smonth, int sday) {
        // Stored rather than reported here, because onDismiss runs on every close. A cancelled
        // picker therefore reports the starting date unchanged.
        year = syear;
        month = smonth;
        day = sday;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDateSelected(day, month, year);
        }
    }
}
