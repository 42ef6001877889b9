/*
 * When a reminder notification is removed, cancels the reminder activity scheduled for the aid of
 * the Reminder carried in the bean extra.
 */
package com.quamerel.pro.appgame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.AlarmScheduler;

public class NotificationRemovedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("bean"))
		{
			// The bean extra must hold a Reminder; any other Serializable throws
			// ClassCastException at this cast.
			AlarmScheduler.cancelReminderActivity(context, ((Reminder)intent.getSerializableExtra("bean")).getAid());
		}
	}
}
