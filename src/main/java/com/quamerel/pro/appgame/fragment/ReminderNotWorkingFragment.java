/*
 * Static help screen on why reminders may not go off. Three texts are filled from HTML string
 * resources, and a button opens a feedback email. Views are looked up in onViewCreated and filled
 * in onActivityCreated; the fragment lifecycle calls these in that order, so the fields are set by
 * the time they are used.
 */
package com.quamerel.pro.appgame.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.ConfirmDialog;

public class ReminderNotWorkingFragment extends Fragment implements View.OnClickListener {

    private TextView taskCleanAppsText;
    private TextView powerSaverText;
    private TextView taskKillerHelpText;
    private TextView helpThreeDaysText;
    private Button feedbackButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        feedbackButton.setOnClickListener(this);
        // Clearing the transformation method drops the button's default all-caps display, so the
        // label appears exactly as written in the resources.
        feedbackButton.setTransformationMethod(null);

        // Html.fromHtml turns the markup in each string resource into styled text before it is
        // shown.
        taskCleanAppsText.setText(Html.fromHtml(getResources().getString(R.string.task_killer_app)));
        powerSaverText.setText(Html.fromHtml(getResources().getString(R.string.power_saver_mode)));
        taskKillerHelpText.setText(Html.fromHtml(getResources().getString(R.string.task_killer_help)));
    }

    @Override
    public void onClick(View v) {
        // Checks the id, so a click from any other view sharing this listener is ignored.
        if (v.getId() == R.id.btnFeedback) {
            AppUtils.sendFeedbackEmail(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm_not_working, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so each return to this screen is reported as a separate view.
        AppUtils.trackScreen("Reminders Not Working?");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        taskCleanAppsText = (TextView) view.findViewById(R.id.txtTaskClnearApps);
        powerSaverText = (TextView) view.findViewById(R.id.txtPowerSaverMode);
        taskKillerHelpText = (TextView) view.findViewById(R.id.txtTaskKillerHelp);
        helpThreeDaysText = (TextView) view.findViewById(R.id.txtHelp3Days);
        feedbackButton = (Button) view.findViewById(R.id.btnFeedback);
    }

    ConfirmDialog.Callback emptyListener = new ConfirmDialog.Callback() {
        @Override
        public void onPositive(int requestCode, String tag) {

        }

        @Override
        public void onNegative(int requestCode, String tag) {

        }

        @Override
        public void onNeutral(int requestCode, String tag) {

        }
    };
}
