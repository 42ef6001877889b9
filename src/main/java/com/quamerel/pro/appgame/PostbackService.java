/*
 * Reports an install referrer to a tracking endpoint. parseParams splits the rawReferrer extra
 * into decoded key-value pairs. When aff_sub is non-empty, it is saved as "affsub" and posted with
 * the device ID, SIM country, app name and root flag. Otherwise "ORGANIC" is saved, and the same
 * fields plus utm_source as medium go to the organic endpoint. Any failure along the way is
 * swallowed.
 */
package com.quamerel.pro.appgame;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quamerel.pro.appgame.util.HttpHelper;
import com.quamerel.pro.appgame.util.PreferencesManager;
import com.quamerel.pro.appgame.util.RootDetector;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class PostbackService extends IntentService {
	public PostbackService() {
		super(PostbackService.class.getName());
	}

	/**
	 * Returns an empty string instead of failing if the settings lookup throws.
	 */
	private String getAndroidId() {
		String androidId = "";

		try {
			androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception ignored) {
		}

		return androidId;
	}


	private String getSimCountry() {
		String simCountry = "";

		try {
			TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			simCountry = tManager.getSimCountryIso();
		} catch (Exception ignored) {
		}

		return simCountry;
	}

	/**
	 * For example, "utm_source=google&aff_sub=abc%20d" gives {utm_source=google, aff_sub=abc d}. A
	 * repeated key keeps its last value, and only the first "=" splits a pair, so "a=b=c" maps a
	 * to "b=c".
	 */
	public HashMap<String, String> parseParams(String rawReferrer) throws UnsupportedEncodingException {
		HashMap<String, String> params = new HashMap<>();

		for (String param : rawReferrer.split("&")) {
			// A pair without "=", such as the empty referrer of an organic install, is skipped.
			int index = param.indexOf("=");
			if (index < 0) continue;

			params.put(URLDecoder.decode(param.substring(0, index), "UTF-8"),
					URLDecoder.decode(param.substring(index + 1), "UTF-8"));
		}

		return params;
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		try {

			// A null rawReferrer makes split throw inside parseParams, and the catch below absorbs
			// it, so nothing is saved or posted.
			String rawReferrer = intent.getStringExtra("rawReferrer");

			String androidId = getAndroidId();
			String simCountry = getSimCountry();
			String appName = getResources().getString(R.string.app_name);

			HashMap<String, String> params = parseParams(rawReferrer);

			String campaign = params.get("utm_source");

			String aff_sub = params.get("aff_sub");

			if (aff_sub != null && !aff_sub.equalsIgnoreCase("")) {
				PreferencesManager.getInstance().putString(PostbackService.this, "affsub", aff_sub);

				String body;

				// The decoded values are encoded again, so that "&", "=" or a space stays inside
				// its own field.
				body = "transaction_id=" + URLEncoder.encode(aff_sub, "UTF-8") +
						"&device_id=" + androidId +
						"&country=" + simCountry +
						"&app_name=" + URLEncoder.encode(appName, "UTF-8") +
						"&is_rooted=" + RootDetector.isRooted();

				HttpHelper.post("https://postback.example/trk/app_globalpost.php?", body);
			} else {
				if (campaign == null) {
					campaign = "";
				}
				PreferencesManager.getInstance().putString(PostbackService.this, "affsub", "ORGANIC");
				// In this body only campaign and appName are URL-encoded; it starts with "&" and
				// carries no transaction_id.
				String body = "&device_id=" + androidId + "&country=" + simCountry + "&app_name=" + URLEncoder.encode(appName, "UTF-8") + "&is_rooted=" + RootDetector.isRooted() + "&medium=" + URLEncoder.encode(campaign, "UTF-8");
				HttpHelper.post("https://postback.example/trk/org_app_globalpost.php", body);
			}
		} catch (Exception ignored) {
		}

	}
}
