/*
 * Supplies notification builders on a single channel named by CHANNEL_ID. Constructing the helper
 * registers that channel with the system, so each builder it returns names a channel that already
 * exists.
 */
package com.soltanix.location;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Notification;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Builds notifications on the app's location channel, creating the channel first (API 26 and up).
 */
class NotificationUtils extends ContextWrapper {

    private static final String CHANNEL_ID = "com.soltanix.location";
    private static final String CHANNEL_NAME = "定位";

    NotificationUtils(Context base) {
        super(base);
        // Registering the same channel id again does not add a second channel, so building this
        // helper more than once leaves one channel.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    Notification.Builder getAndroidChannelNotification(String title, String text) {
        // Returned unbuilt so the caller can add settings before build(); the timestamp is taken
        // when the builder is made, not when the notification is shown.
        return new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setWhen(System.currentTimeMillis());
    }
}
