/*
 * Forwards a fired alarm to ReminderService by copying the ALARM_TYPE, REMINDER_ID and ALARM_ID
 * integer extras onto a new service intent.
 */
package com.quamerel.pro.appgame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents missing any of the three extras are dropped, so the 0 defaults below apply only
		// to extras of the wrong type.
		if (intent!=null && intent.hasExtra("ALARM_TYPE") && intent.hasExtra("REMINDER_ID") && intent.hasExtra("ALARM_ID"))
		{
			int alarmType=intent.getIntExtra("ALARM_TYPE", 0);
			int reminderId=intent.getIntExtra("REMINDER_ID", 0);
			int alarmId=intent.getIntExtra("ALARM_ID", 0);
			Intent serviceIntent=new Intent(context, ReminderService.class);
			serviceIntent.putExtra("ALARM_TYPE", alarmType);
			serviceIntent.putExtra("REMINDER_ID", reminderId);
			serviceIntent.putExtra("ALARM_ID", alarmId);
			context.startService(serviceIntent);
		}
	}
}
