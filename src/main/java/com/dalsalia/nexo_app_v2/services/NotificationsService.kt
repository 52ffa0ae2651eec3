/*
 * Firebase messaging service that turns received messages carrying a notification payload into a
 * local notification on a fixed channel. onMessageReceived registers the channel before building
 * and posting, since on Android 8+ a notification on an unregistered channel is not shown.
 * Firebase calls it for notification messages only while the app is in the foreground.
 */
package com.dalsalia.nexo_app_v2.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.dalsalia.nexo_app_v2.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class NotificationsService:  FirebaseMessagingService() {

    /**
     * Shared by channel creation and the builder, so both always refer to the same channel.
     */
    private val channelId = "18"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        createNotificationChannel()
        // A message without a notification payload (data only) posts nothing.
        remoteMessage.notification?.let(::createNotification)?.also {
            // Fixed id 12 means each new message replaces the previous notification instead of
            // stacking.
            NotificationManagerCompat.from(this)
                .notify(12, it)
        }

        super.onMessageReceived(remoteMessage)
    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "nexo_app_notifications"
            val descriptionText = "Canal de escuccha de notificaciones de Nexo"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, name,  importance).apply {
                description = descriptionText
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Re-creating an existing channel id does not change its importance, so running this
            // on every message leaves the channel's importance as first registered.
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun createNotification(notification: RemoteMessage.Notification): Notification {
        return  NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_nexo_notification)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setVibrate(longArrayOf(1000, 2000, 1000))
            .setStyle(NotificationCompat.BigTextStyle().bigText(notification.body))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
    }


}
