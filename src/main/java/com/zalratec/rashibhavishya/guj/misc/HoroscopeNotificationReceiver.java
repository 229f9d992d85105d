/*
 * Runs when the hourly alarm set in CUtils fires. It makes sure the notification channel exists,
 * then posts the app name and a fixed text; tapping the notification opens Splash and removes the
 * notification.
 */
package com.zalratec.rashibhavishya.guj.misc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalratec.rashibhavishya.guj.R;
import com.zalratec.rashibhavishya.guj.act.Splash;

/** Posts the hourly horoscope notification; tapping it opens the app. */
public class HoroscopeNotificationReceiver extends BroadcastReceiver {
	static final String CHANNEL_ID = "horoscope";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = context
				.getSystemService(NotificationManager.class);
		// Creating a channel whose id already exists is allowed, so doing it on every broadcast
		// guarantees the channel exists before notify.
		notificationManager.createNotificationChannel(new NotificationChannel(
				CHANNEL_ID, context.getString(R.string.app_name),
				NotificationManager.IMPORTANCE_DEFAULT));
		PendingIntent openApp = PendingIntent.getActivity(context, 0,
				new Intent(context, Splash.class), PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.notification_text))
				.setContentIntent(openApp).setAutoCancel(true).build();
		// The fixed id 1 makes each hourly post replace the previous notification instead of
		// stacking.
		notificationManager.notify(1, notification);
	}
}
