/*
 * Shows a slider in an AlertDialog for choosing a volume and reports the outcome to a
 * VolumeListener on dismissal. newInstance stores the starting value in the arguments, and
 * onCreateDialog reads it into the slider. seekBarListener keeps the volume field in step with the
 * slider. onDismiss passes both the final value and whether OK was pressed.
 */
package com.quamerel.pro.appgame.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;

import com.quamerel.pro.appgame.R;

public class VolumeDialogFragment extends DialogFragment {

    public interface VolumeListener {

        public void onVolumeDialogDismissed(boolean confirmed, int volume);
    }

    /**
     * The value travels in the arguments bundle under "volume" and is read back in onCreateDialog;
     * a missing key would read as 0.
     */
    public static VolumeDialogFragment newInstance(int volume) {
        VolumeDialogFragment frag = new VolumeDialogFragment();
        Bundle args = new Bundle();
        args.putInt("volume", volume);
        frag.setArguments(args);
        return frag;
    }

    private VolumeListener callback;

    public void setCallback(VolumeListener callback) {
        this.callback = callback;
    }

    private SeekBar volumeSeekBar;

    /**
     * Set only by the OK button. Cancel or back leave it false.
     */
    private boolean confirmed = false;

    private int volume;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        volume = getArguments().getInt("volume");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getActivity().getResources().getString(R.string.volume));
        View layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_preference_volume, null);

        volumeSeekBar = (SeekBar) layout.findViewById(R.id.seekVolume);
        volumeSeekBar.setProgress(volume);
        // The listener is attached after setProgress, so seeding the start value does not pass
        // through it.
        volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);

        builder.setView(layout);
        builder.setPositiveButton(getActivity().getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                confirmed = true;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getActivity().getResources().getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            volume = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (callback != null) {
            // Runs on every dismissal path. volume holds the last slider value even when not
            // confirmed, so the listener tells the cases apart by the confirmed flag.
            callback.onVolumeDialogDismissed(confirmed, volume);
        }
    }
}
