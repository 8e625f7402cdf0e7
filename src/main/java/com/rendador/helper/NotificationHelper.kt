/*
 * Keeps one NotificationManager and one NotificationCompat.Builder in private fields of this
 * object, which showNotification fills in and which each call replaces.
 */
package com.rendador.helper

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.qq.e.R
import kotlin.jvm.JvmStatic

object NotificationHelper {
    // Prepares the notification manager, channel and builder; no notification is posted here
    @JvmStatic
    fun showNotification(
        application: Application,
        type: Int? = 0,
        phoneNumber: String? = null,
        time: Int? = null
    ) {
        notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O, and the builder is given the same
        // "Notifa" id so its notifications go to this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "Notifa",
                application.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW
            )
            // Registering an id that already exists does not add a second channel, so calling this
            // more than once is fine.
            notificationManager!!.createNotificationChannel(channel)
            builder = NotificationCompat.Builder(application, "Notifa")
        } else {
            // Older versions use the builder constructor that takes no channel id.
            builder = NotificationCompat.Builder(application)
        }

    }
    private var builder: NotificationCompat.Builder? = null
    private var notificationManager: NotificationManager? = null

}
