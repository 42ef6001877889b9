/*
 * Passes an install referrer string to PostbackService as rawReferrer, with isReferrer set to
 * true. A broadcast without a non-null referrer extra starts nothing.
 */
package com.quamerel.pro.appgame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("referrer")) {

			String rawReferrer = intent.getStringExtra("referrer");

			if (rawReferrer != null) {
				Intent serviceIntent = new Intent(context, PostbackService.class);
				serviceIntent.putExtra("rawReferrer", rawReferrer);
				serviceIntent.putExtra("isReferrer", true);
				context.startService(serviceIntent);
			}
		}
	}
}
