/*
 * Shows a reminder as a full-screen alarm with dismiss and snooze. onCreate reads the Reminder and
 * the snooze flag from the intent, starts vibration, a looping tone and a 30-second timeout unless
 * in snooze mode, and then starts billing setup. A successful setup queries inventory, and the
 * banner loads only when no "remove_ads" purchase is found. Snoozing moves the reminder's time
 * forward and hands it to RemoveAlarmTask, whose result returns through onRemoved. onDestroy
 * releases the player, restores the saved music volume and clears pending callbacks.
 */
package com.quamerel.pro.appgame;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.task.RemoveAlarmTask;
import com.quamerel.pro.appgame.util.AdManager;
import com.quamerel.pro.appgame.util.AlarmScheduler;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.BillingHelper;
import com.quamerel.pro.appgame.util.BillingResult;
import com.quamerel.pro.appgame.util.Inventory;
import com.quamerel.pro.appgame.util.NotificationHelper;
import com.quamerel.pro.appgame.util.PreferencesManager;
import com.quamerel.pro.appgame.util.Purchase;
import com.quamerel.pro.appgame.util.ReminderSettings;
import com.quamerel.pro.appgame.util.VibratorHelper;

import java.util.Calendar;

public class ReminderAlarmActivity extends AppCompatActivity implements RemoveAlarmTask.RemoveAlarmListener {

	public static String shiftCharsForward(String input) {
		StringBuilder shiftedInput = new StringBuilder();
		for (char c : input.toCharArray()) {
			char shiftedChar = (char) (c + 1); // shift each char 1 up
			shiftedInput.append(shiftedChar);
		}
		return shiftedInput.toString();
	}

	/**
	 * Inverse of shiftCharsForward: subtracts 1 from each char, so "bc" becomes "ab".
	 */
	public static String shiftCharsBack(String input) {
		StringBuilder shiftedInput = new StringBuilder();
		for (char c : input.toCharArray()) {
			char shiftedChar = (char) (c - 1); // shift each char 1 down
			shiftedInput.append(shiftedChar);
		}
		return shiftedInput.toString();
	}

	private void initBilling() {
		// Five fragments are each passed through shiftCharsBack, shiftCharsForward or
		// reverseString and joined in order, and the result goes to BillingHelper. Changing any
		// fragment or its transform changes that string.
		String s1 = shiftCharsBack("NJJCJkBOChlriljH:x1CBRFGBBPDBR9BNJJCDhLDBRFBhd7zixqjBOJSl35IS2O7b7JORN9[kDhP:5hWx:G1XxYSUuIP2djS");

		String s2 = shiftCharsForward("*..OE.IsCt3b.dVlPdauek0dnFrPVl.FOUOftIhnOQfJT5jBIr1aMGHJcEAWBLO6X4LH*@dHV7uqIYux");

		String s3 = reverseString("iHloA7IW0fNgj1H83g7WDWHTbH2mfxHX8IJhSb3k/q/CAFHPPsUdCLrTh9ZZGPGItZt44/");

		String s4 = shiftCharsBack("IgfNDP5JRWhe{tN:PDxUP12V6P:0blJb1N:YY:Sn4ehT,9eW10ctOe9Rkg2lcJ{Nq6g2O{tlxggt1wc8hRhB");

		String s5 = shiftCharsForward(".6FVusHL`Wp1LlobSik5I`i8j5O8Jsrdm.K.7CjoAYFkLpo`D`efv2uPHC@P@A");

		String s = s1 + s2 + s3 + s4 + s5;

		billingHelper = new BillingHelper(this, s);
		billingHelper.enableDebugLogging(false);

		// Setup reports through setupListener, which is the only path to the inventory query and
		// therefore to the banner.
		billingHelper.startSetup(setupListener);

	}

	/**
	 * Reverses the char order, so "abc" becomes "cba"; applying it twice gives back the input.
	 */
	public static String reverseString(String name) {

		StringBuilder reverse = new StringBuilder(name);
		return reverse.reverse().toString();
	}

	BillingHelper.BillingSetupListener setupListener = new BillingHelper.BillingSetupListener() {
		@Override
		public void onSetupFinished(BillingResult discomfort) {

			// A failed setup stops here, so no banner is ever requested.
			if (discomfort.isSuccess() && billingHelper != null) {
				try {
					billingHelper.queryInventoryAsync(inventoryListener);
				} catch (BillingHelper.BillingException ignored) {

				}
			}

		}
	};

	BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
			// An owned "remove_ads" purchase suppresses the banner; a failed query loads nothing.
			if (billingHelper != null && !result.isFailure()) {
				Purchase adsPurchase = inventory.getPurchase("remove_ads");
				adsRemoved = (adsPurchase != null);
				if (!adsRemoved) {
					loadBannerAd();
				}
			}
		}
	};

	private void startAlarm() {


		// With DND set, nothing sounds or vibrates and no timeout is posted, so auto-snooze never
		// fires.
		if (alarmSettings.isDnd() == false) {
			if (alarmSettings.isVibrate()) {
				// Start the vibration
				VibratorHelper helper = VibratorHelper.getInstance();
				helper.vibrate();
			}

			// After 30000 ms (30 s) the alarm silences itself. With auto-snooze on, it sets missed
			// and clicks snooze, so onRemoved posts the missed text instead of the snoozed one.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					if (!playerStopped) {
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
							playerStopped = true;
						}
					}

					if (handler != null) {
						handler.removeCallbacksAndMessages(null);
					}
					if (VibratorHelper.getInstance().isVibrating()) {
						VibratorHelper.getInstance().stopVibration();
					}

					if (alarmSettings.isAutoSnooze()) {
						// Perform auto snooze
						missed = true;
						snoozeButton.performClick();
					}
				}
			}, 30000);

			// Setup the media player if the settings allow it or the ringer is not silent
			if (alarmSettings.isSilent() || !AppUtils.isSilentMode(activity)) {
				// The music stream is raised to its maximum, and the tone's loudness is then set
				// on the player; onDestroy restores originalVolume.
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // Save for
				// later
				int playerVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, playerVolume,
						0);

				// Maps the 0-100 volume setting onto a log curve, 1 - ln(100 - v) / ln(100). For v
				// = 90, ln 10 / ln 100 = 0.5, giving 0.5; v = 50 gives about 0.15, and v = 0 gives
				// 0.
				float log = (float) (1 - (Math.log(100 - alarmSettings.getVolume())/Math.log(100.0)));

				Uri alarmTone = Uri.parse(alarmSettings.getRingtone());

				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				try {
					mediaPlayer.setDataSource(getApplicationContext(), alarmTone);
					mediaPlayer.setLooping(true);
					mediaPlayer.setVolume(log, log);
					mediaPlayer.prepare();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					// A tone that cannot be set up is logged with its URI, while vibration and the
					// timeout keep running.
					AppUtils.logMessage(alarmTone.toString());
					AppUtils.logException(e);
				}

			}
		}
	}

	/**
	 * The listener makes adView visible only after an ad has loaded, and records impressions and
	 * failure codes as analytics events.
	 */
	private void loadBannerAd() {
		try {
			adView.loadAd(AdManager.getInstance().getAdRequest());
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
					AppUtils.trackEvent("Banner", "Failed",
							String.valueOf(i), 0l);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
					AppUtils.trackEvent("Banner", "Impression",
							null, 0l);
				}
			});
		} catch (Exception ignored) {

		}
	}

	/**
	 * Counts every dismiss or snooze tap in the "remindcount" preference; any failure is ignored.
	 */
	public void incrementRemindCount() {
		try {
			PreferencesManager pf = PreferencesManager.getInstance();
			int remindCount = pf.getInt(activity, "remindcount", 0);

			++remindCount;

			pf.putInt(activity, "remindcount", remindCount);
		} catch (Exception ignored) {

		}
	}

	private Reminder reminder = new Reminder();

	private BillingHelper billingHelper;

	private AnimationDrawable animation;
	private TextView titleView,
			messageView,
			dismissButton,
			snoozeButton;
	/**
	 * playerStopped is set only by the timeout runnable, missed marks an auto-snooze, and
	 * snoozeMode comes from the snooze extra.
	 */
	private boolean playerStopped = false,
			adsRemoved,
			missed = false,
			snoozeMode = false;
	private MediaPlayer mediaPlayer;
	private ImageView alarmImage;
	private AppCompatActivity activity;
	private AdView adView;
	private ReminderSettings alarmSettings;

	private AudioManager audioManager;
	private int originalVolume = 0;

	/**
	 * Created when the activity is constructed; removeCallbacksAndMessages(null) on it cancels the
	 * pending timeout.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Lets the alarm appear over the lock screen and turns the display on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		setContentView(R.layout.activity_reminder_alarm);

		titleView = (TextView) findViewById(R.id.txtReminderName);
		messageView = (TextView) findViewById(R.id.txtReminderMessage);
		dismissButton = (TextView) findViewById(R.id.txtDismiss);
		snoozeButton = (TextView) findViewById(R.id.txtSoonz);
		alarmImage = (ImageView) findViewById(R.id.imgAlarm);
		adView = (AdView) findViewById(R.id.adView);

		activity = this;

		// Without a bean extra, the empty Reminder built in the field initialiser stays in use.
		if (getIntent().hasExtra("bean")) {
			reminder = (Reminder) getIntent().getSerializableExtra("bean");
		}

		if (getIntent().hasExtra("snooze")) {
			snoozeMode = getIntent().getBooleanExtra("snooze", false);
		}

		titleView.setText(reminder.getName());
		messageView.setText(reminder.getMessage());

		// A null or empty message hides the message view.
		if (reminder.getMessage() == null) {
			messageView.setVisibility(View.GONE);
		} else if (reminder.getMessage().equalsIgnoreCase("")) {
			messageView.setVisibility(View.GONE);
		}

		alarmImage.setBackgroundResource(R.drawable.animation_alarm);
		animation = (AnimationDrawable) alarmImage.getBackground();

		alarmSettings = new ReminderSettings(activity);

		if (animation != null) {
			animation.start();
		}

		// In snooze mode the screen opens silently, with no tone, vibration or timeout.
		if (!snoozeMode) {
			startAlarm();
		}

		initBilling();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The player is released and set to null, so later null checks see no player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// audioManager is set only when the tone path ran, so the volume is restored only if it
		// was changed.
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
			audioManager = null;
		}

		if (VibratorHelper.getInstance().isVibrating()) {
			VibratorHelper.getInstance().stopVibration();
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onBackPressed() {
		if (!playerStopped) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		// Back behaves like dismiss, except that it records no event and does not increment
		// remindcount.
		if (reminder != null && activity != null) {
			NotificationHelper.cancelNotification(activity, reminder.getAid());
		}

		// The scheduled reminder activity for this aid is cancelled only in snooze mode.
		if (snoozeMode) {
			if (AlarmScheduler.isReminderActivityScheduled(activity, reminder.getAid())) {
				AlarmScheduler.cancelReminderActivity(activity, reminder.getAid());
			}
		}

		setResult(RESULT_OK);

		super.onBackPressed();
	}

	@Override
	public void onRemoved(boolean removed) {
		// When removal fails nothing happens and the screen stays open. On success, missed chooses
		// the missed text over the snoozed text, and the activity finishes.
		if (removed) {
			if (missed) {
				// Notify as a missed reminder
				NotificationHelper.showReminderNotification(activity,
						reminder, reminder.getName(), getResources().getString(R.string.reminder_missed));
			} else {
				setResult(RESULT_OK);

				NotificationHelper.showReminderNotification(activity,
						reminder, reminder.getName(),
						getResources().getString(R.string.reminder_snoozed));
			}

			AppUtils.trackEvent("Snooze Reminder", AppUtils.getReminderTypeName(reminder.getRtype()),
					null, 0l);

			ReminderAlarmActivity.this.finish();
		}
	}

	/**
	 * Shared handler for both buttons: it first counts the tap, stops the tone and cancels the
	 * timeout, then branches on the view id.
	 */
	public void click(View view) {
		incrementRemindCount();

		if (!playerStopped) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}


		switch (view.getId()) {
			case R.id.txtDismiss:
				if (reminder != null && activity != null) {
					NotificationHelper.cancelNotification(activity, reminder.getAid());
				}
				if (snoozeMode) {
					if (AlarmScheduler.isReminderActivityScheduled(activity, reminder.getAid())) {
						AlarmScheduler.cancelReminderActivity(activity, reminder.getAid());
					}
				}

				setResult(RESULT_OK);

				AppUtils.trackEvent("Stop Reminder", AppUtils.getReminderTypeName(reminder.getRtype()),
						null, 0l);

				finish();

				break;
			case R.id.txtSoonz:

				// Snooze interval in minutes, 5 unless settings exist. For example, an interval of
				// 10 tapped at 8:00 sets the reminder time to 8:10.
				int minute = 5;

				minute = (alarmSettings != null ? alarmSettings.getInterval() : minute);

				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.MINUTE, minute);
				reminder.setTime(calendar.getTimeInMillis());

				// RemoveAlarmTask gets this activity, which implements RemoveAlarmListener, so the
				// result arrives in onRemoved.
				new RemoveAlarmTask(activity).execute(reminder);

				break;
		}
	}

}
