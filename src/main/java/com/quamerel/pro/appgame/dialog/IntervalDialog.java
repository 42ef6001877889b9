/*
 * Bottom-sheet dialog for editing a repeat count whose unit is picked by a type code; it reports
 * the result when the sheet closes. newInstance puts the count and type in arguments, onCreate
 * copies them into fields, and setupDialog fills the label and input. Cancel, OK, back or a swipe
 * all end in onDismiss, which reports the count, the unchanged type and whether OK was pressed.
 */
package com.quamerel.pro.appgame.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quamerel.pro.appgame.R;

public class IntervalDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public interface IntervalCallback {
        void onIntervalSet(int interval, int intervalType, boolean confirmed);
    }

    private TextView label;
    private EditText intervalInput;
    private Button okButton;
    private Button cancelButton;
    private TextView unitLabel;

    private IntervalCallback listener;

    /**
     * Replaced in onCreate by the argument value. It is also what gets reported when the typed
     * text does not parse.
     */
    private int interval = 1;
    /**
     * Unit code as updateUnitLabel reads it: 1 hours, 2 days, 3 weeks, 4 months, 5 years.
     */
    private int intervalType;

    /**
     * Set only by OK, so a listener can tell a confirmed value from a plain close.
     */
    private boolean confirmed = false;


    public IntervalDialog() {
    }

    public static IntervalDialog newInstance(int interval, int intervalType) {

        IntervalDialog frag = new IntervalDialog();
        Bundle args = new Bundle();
        args.putInt("interval", interval);
        args.putInt("intervalType", intervalType);
        frag.setArguments(args);
        return frag;
    }

    public void setListener(IntervalCallback ref) {
        this.listener = ref;
    }

    private void updateUnitLabel() {
        // Codes other than 1 to 5 leave the label with whatever text the layout gives it.
        switch (intervalType) {
            case 1:
                unitLabel.setText(getResources().getString(R.string.number_of_hours));
                break;
            case 2:
                unitLabel.setText(getResources().getString(R.string.number_of_days));
                break;
            case 3:
                unitLabel.setText(getResources().getString(R.string.number_of_weeks));
                break;
            case 4:
                unitLabel.setText(getResources().getString(R.string.number_of_months));
                break;
            case 5:
                unitLabel.setText(getResources().getString(R.string.number_of_years));
                break;
        }
    }


    private void readInterval() {

        try {
            // The text is trimmed first, so " 12 " gives 12. Empty or non-integer text throws, is
            // swallowed, and leaves interval at its previous value. Any integer is kept, including
            // 0 or a negative.
            interval = Integer.parseInt(intervalInput.getText().toString().trim());
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOk:
                confirmed = true;
                // Both confirmed and the parsed value are set before dismiss(), because onDismiss
                // reads them to report.
                readInterval();
                dismiss();
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interval = getArguments().getInt("interval");
        intervalType = getArguments().getInt("intervalType");
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onIntervalSet(interval, intervalType, confirmed);
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.dialog_interval, null);
        dialog.setContentView(contentView);

        label = (TextView) contentView.findViewById(R.id.txtIntervalText);
        unitLabel = (TextView) contentView.findViewById(R.id.txtIntervalUnit);
        intervalInput = (EditText) contentView.findViewById(R.id.edtInterval);
        okButton = (Button) contentView.findViewById(R.id.btnOk);
        cancelButton = (Button) contentView.findViewById(R.id.btnCancel);

        updateUnitLabel();
        intervalInput.setText("" + interval);
        // Puts the cursor after the prefilled digits, for example at position 2 for "15".
        intervalInput.setSelection(intervalInput.getText().toString().trim().length());

        // With no transformation, the button captions show as written instead of in the theme's
        // all-caps form.
        okButton.setTransformationMethod(null);
        cancelButton.setTransformationMethod(null);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The content view's parent is the sheet inside the dialog's CoordinatorLayout, and its
        // behavior reports drag states.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }
    }


    /**
     * This is built with the fragment, so it already exists when setupDialog attaches it. When the
     * sheet is swiped fully hidden, the fragment is dismissed, which runs onDismiss.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };
}
