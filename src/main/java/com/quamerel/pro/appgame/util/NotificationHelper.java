package com.quamerel.pro.appgame.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.NotificationCompat;

import com.quamerel.pro.appgame.NotificationRemovedReceiver;
import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.ReminderListTabsActivity;
import com.quamerel.pro.appgame.model.Reminder;

/**
 * Helper class to show and cancel the notification.
 */
public class NotificationHelper {


	/**
	 * Helper method to get the id for the notification icon depending on the Android version.
	 *
	 * @return the icon to be used for notification
	 */
	private static int getNotificationIcon() {
		// From Lollipop on, small icons are drawn as white silhouettes, so a separate flat icon is
		// used there.
		boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
		return (whiteIcon) ? R.mipmap.ic_notification_lollipop : R.mipmap.ic_launcher;
	}

	/**
	 * Method cancels a notification posted by the application
	 *
	 * @param context the context
	 * @param id      the id
	 */
	public static void cancelNotification(Context context, int id) {
		// Failures are ignored, so cancelling a notification that does not exist does nothing.
		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(id);
		} catch (Exception e) {
			//Ignore
		}
	}
	
	/**
	 * Method shows a notification for the reminder that has fired.
	 *
	 * @param context the application context
	 * @param bean the bean
	 * @param title the title
	 * @param body the body
	 */
	public static void showReminderNotification (Context context, Reminder bean, String title, String body) {
		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			//Create the intent that will launch ReminderListTabsActivity activity
			Intent snoozeIntent = new Intent(context, ReminderListTabsActivity.class);
			snoozeIntent.putExtra("bean", bean);
			snoozeIntent.putExtra("snooze", true);
			// The current time is used as the request code so each notification gets its own
			// PendingIntent and does not reuse another's bean extra. It is truncated to int and
			// the two calls may return the same value.
			int requestID = (int) System.currentTimeMillis();
			// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code
			// before creating this one.
			PendingIntent pendingNotificationIntent =
					PendingIntent.getActivity
					(
							context.getApplicationContext(),
							requestID,
							snoozeIntent,
							PendingIntent.FLAG_CANCEL_CURRENT
					);

			//Create the intent that will be broadcast when user dismisses the notification
			Intent deleteIntent = new Intent(context, NotificationRemovedReceiver.class);
			deleteIntent.putExtra("bean", bean);
			// Because this intent targets a different component, it cannot clash with the content
			// intent even when the request code is the same.
			requestID = (int) System.currentTimeMillis();
			PendingIntent pendingDeleteIntent =
					PendingIntent.getBroadcast
					(
							context.getApplicationContext(),
							requestID,
							deleteIntent,
							PendingIntent.FLAG_CANCEL_CURRENT
					);

			//Build the notification and call notify method
			Notification notification = new NotificationCompat.Builder(context)
			.setSmallIcon(getNotificationIcon())
			.setContentTitle(title)
			.setContentText(body)
			.setContentIntent(pendingNotificationIntent)
			.setAutoCancel(true)
			.setOngoing(false)
			.setColor(context.getResources().getColor(R.color.colorAccent))
			.setDefaults (Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
			.setDeleteIntent (pendingDeleteIntent)
			.build();

			//Post the notification under the alarm id
			notificationManager.notify(bean.getAid(), notification);
		} catch (Exception e) {
			//Just ignore this.
		}
	}
}
