/*
 * Feeds two messages to NotificationsService. The one with no notification part posts nothing. The
 * one with a title and body must post exactly one notification whose extras carry both, on a
 * channel that exists in the NotificationManager.
 */
package com.dalsalia.nexo_app_v2

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.dalsalia.nexo_app_v2.services.NotificationsService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsServiceTest {

    @Test
    fun messagePostsNotificationOnAppChannel() {
        val service = Robolectric.setupService(NotificationsService::class.java)
        service.onMessageReceived(RemoteMessage(null)) // data only: nothing to show
        service.onMessageReceived(RemoteMessage(RemoteMessage.Notification("Hola", "Tienes un aviso")))
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails if the data-only message also posted something.
        val n = shadowOf(manager).allNotifications.single()
        assertEquals("Hola", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Tienes un aviso", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertNotNull(manager.getNotificationChannel(n.channelId))
    }
}
