/*
 * Shows the platform time picker as a fragment-managed dialog seeded from its arguments, and
 * stores the picked hour and minute. It reports them to the listener when the dialog closes; after
 * a cancel, the starting values go out.
 */
package com.quamerel.pro.appgame.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public interface TimeSetCallback {
        void onTimeSelected(int hour, int minute);
    }

    private TimeSetCallback listener;

    private int hour = 0;
    private int minute = 0;

    public static TimePickerFragment newInstance(int hour, int minute) {
        TimePickerFragment frag = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putInt("hour", hour);
        args.putInt("minute", minute);
        frag.setArguments(args);
        return frag;
    }

    public TimePickerFragment() {
    }

    public void setListener(TimeSetCallback ref) {
        listener = ref;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments from newInstance. hour is in 0 to 23, as the picker expects.
        hour = getArguments().getInt("hour");
        minute = getArguments().getInt("minute");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Follows the device's 12/24-hour setting. Only the display changes: the reported hour
        // stays in 0 to 23, so 3 PM arrives as 15.
        boolean use24 = DateFormat.is24HourFormat(getActivity());
        return new TimePickerDialog(getActivity(), this, hour, minute, use24);
    }

    @Override
    public void onTimeSet(TimePicker view, int shour, int sminute) {
        hour = shour;
        minute = sminute;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onTimeSelected(hour, minute);
        }
    }
}
