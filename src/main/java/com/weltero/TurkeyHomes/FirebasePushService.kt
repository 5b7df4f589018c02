/*
 * Turns incoming Firebase messages into a local broadcast and a system notification, but only
 * while C.access_token is not null. Otherwise the message is dropped. The notification's title and
 * text come from the data payload's "title" and "message" keys. Tapping it opens MainTabActivity.
 * On Android O and later, the channel is created before notify, because a notification on a
 * missing channel is not shown. The fixed notification id means each new push replaces the one
 * shown before.
 */
package com.weltero.TurkeyHomes

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.weltero.TurkeyHomes.controller.MainTabActivity
import com.weltero.TurkeyHomes.extension.C

@Suppress("LocalVariableName", "DEPRECATION")
class FirebasePushService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (C.access_token != null) {

            // Only receivers registered with LocalBroadcastManager in this process for action
            // "push_notification" get this, along with showPush=true.
            val intent = Intent("push_notification")
            intent.putExtra("showPush", true)
            LocalBroadcastManager.getInstance(this@FirebasePushService).sendBroadcast(intent)
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val _intent = Intent(this@FirebasePushService, MainTabActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP hands the intent to an existing MainTabActivity through
            // onNewIntent instead of stacking a new one. NEW_TASK is required when starting an
            // activity from a service.
            _intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            // The extra holds the fixed string "notificationInfo", not the message's title or
            // text.
            _intent.putExtra("DATA", "notificationInfo")
            // FLAG_ONE_SHOT: the intent can fire once, so a second tap on the same notification
            // does nothing. FLAG_IMMUTABLE: Android 12+ requires a mutability flag.
            val pendingIntent = PendingIntent.getActivity(
                this@FirebasePushService,
                0,
                _intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )

            val channelId = "th_01"
            val builder = NotificationCompat.Builder(this@FirebasePushService, channelId)
            // The notification is removed from the shade once it is tapped.
            builder.setAutoCancel(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.push_small_icon)
                builder.color = -16033644
            } else {
                builder.setSmallIcon(R.drawable.push_small_icon)
            }
            builder.setDefaults(-1)
            builder.setWhen(System.currentTimeMillis())
            builder.setTicker("Tutorialspoint")
            // These are looked up in the data map, not the notification payload. A missing key
            // yields null, and that field is left blank.
            builder.setContentTitle(remoteMessage.data["title"])
            builder.setContentText(remoteMessage.data["message"])
            builder.setContentIntent(pendingIntent)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel =
                    NotificationChannel(channelId, "TH2019", NotificationManager.IMPORTANCE_HIGH)
                channel.description = "Property listings application"
                // Creating a channel id that already exists keeps the single channel and only
                // updates its name and description, so this can run on every message.
                notificationManager.createNotificationChannel(channel)
                builder.setChannelId(channelId)
            }
            // Because the id is constant, each push overwrites the previous notification, and only
            // the latest one stays visible.
            val notificationId = 1
            notificationManager.notify(notificationId, builder.build())
        }
    }
}
