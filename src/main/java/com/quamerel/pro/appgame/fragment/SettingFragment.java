/*
 * Shows the app's preferences from an XML resource and handles the items that need extra work. A
 * click on a toggle, the snooze interval or the volume item is reported as an analytics event with
 * its stored value. The ringtone item opens the system ringtone picker with request code 1, and
 * onActivityResult saves the picked URI. The volume item opens a VolumeDialogFragment, whose
 * listener saves the chosen volume. The view gets a white, clickable background and dividers
 * between rows.
 */
package com.quamerel.pro.appgame.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.LineDividerDecoration;

public class SettingFragment extends PreferenceFragmentCompat{
    /**
     * Writes the volume only when the dialog was confirmed; any other dismissal keeps the stored
     * value. commit writes synchronously before returning.
     */
    VolumeDialogFragment.VolumeListener volumeListener = new VolumeDialogFragment.VolumeListener() {
        @Override
        public void onVolumeDialogDismissed(boolean confirm, int volume) {
            if (confirm) {
                SharedPreferences sharedPref = getPreferenceManager().getSharedPreferences();
                sharedPref.edit().putInt("volume", volume).commit();

            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the picker started in onPreferenceTreeClick. Any other code, or a
        // null result intent, goes to super.
        if (requestCode == 1 && data != null) {
            String uri = null;
            Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (ringtone != null) {
                uri = ringtone.toString();
            } else {
                uri = Settings.System.DEFAULT_ALARM_ALERT_URI.toString();
            }

            SharedPreferences sharedPref = getPreferenceManager().getSharedPreferences();
            sharedPref.edit().putString("ringtone", uri).commit();

            AppUtils.trackEvent("Settings", "Ringtone", uri, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // An opaque background and a clickable root keep anything behind the fragment from showing
        // through or receiving taps.
        v.setBackgroundColor(Color.WHITE);
        v.setClickable(true);
        return v;
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Each tracked key reads its stored value with a default; the interval is kept as a String
        // defaulting to "5". Handled keys return true to mark the click consumed, and any other
        // key falls through to super.
        if (preference.getKey().equals("autosnooze")) {
            AppUtils.trackEvent("Settings", "Auto Snooze", getPreferenceManager().getSharedPreferences().getBoolean("autosnooze", false) + "", 0);
        } else if (preference.getKey().equals("interval")) {
            AppUtils.trackEvent("Settings", "Snooze Interval", getPreferenceManager().getSharedPreferences().getString("interval", "5") + "", 0);
        } else if (preference.getKey().equals("dnd")) {
            AppUtils.trackEvent("Settings", "DND", getPreferenceManager().getSharedPreferences().getBoolean("dnd", false) + "", 0);
        } else if (preference.getKey().equals("silent")) {
            AppUtils.trackEvent("Settings", "Silent Mode", getPreferenceManager().getSharedPreferences().getBoolean("silent", false) + "", 0);
        } else if (preference.getKey().equals("vibrate")) {
            AppUtils.trackEvent("Settings", "Vibrate Mode", getPreferenceManager().getSharedPreferences().getBoolean("vibrate", true) + "", 0);
        } else if (preference.getKey().equals("ringtone")) {
            // The stored URI, or the default alarm sound when none is stored, is passed as the
            // existing choice so the picker opens with it selected. The picker lists alarm sounds
            // and offers a default entry but no silent one.
            String uri = getPreferenceManager().getSharedPreferences().getString("ringtone", Settings.System.DEFAULT_ALARM_ALERT_URI.toString());
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(uri));
            startActivityForResult(intent, 1);
        } else if (preference.getKey().equals("volume")) {
            // The dialog starts from the stored volume, 100 when unset. Showing it through the
            // child fragment manager ties the dialog to this fragment.
            VolumeDialogFragment dialog = VolumeDialogFragment.newInstance(getPreferenceManager().getSharedPreferences().getInt("volume", 100));
            dialog.setCallback(volumeListener);
            dialog.show(getChildFragmentManager(), "dialog");

            AppUtils.trackEvent("Settings", "Volume", getPreferenceManager().getSharedPreferences().getInt("volume", 100) + "", 0);
        } else {
            return super.onPreferenceTreeClick(preference);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.trackScreen("Settings");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is found by id only after super.onViewCreated has returned, so the divider is
        // added to the list that is already built.
        RecyclerView mPreferenceList = (RecyclerView) getView().findViewById(R.id.list);
        LineDividerDecoration dividerDecoration = new LineDividerDecoration(getActivity(), 0, 0);
        mPreferenceList.addItemDecoration(dividerDecoration);
    }
}
