/*
 * Stand-in for Firebase Cloud Messaging (Google's services can't be had here): only the members that
 * the app calls. The device's messaging token is made once per process, and can't be had while a
 * test sets tokenError; messages are handed to the service by whoever delivers them (a test, here).
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val deviceToken = UUID.randomUUID().toString()

    val token: Task<String>
        get() = tokenError?.let { Tasks.forException<String>(it) } ?: Tasks.forResult(deviceToken)

    companion object {
        private val instance = FirebaseMessaging()
        var tokenError: Exception? = null

        fun getInstance() = instance
    }
}

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

class RemoteMessage(val notification: Notification?) {
    class Notification(val title: String?, val body: String?)
}
