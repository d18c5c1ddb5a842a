/*
 * Builds and posts a high-priority notification saying a draw result is live; tapping it opens
 * DrawResultsActivity with the state key. showResultNotification makes sure the channel exists,
 * builds the tap PendingIntent and the text, then calls loadBitmap to download the result image.
 * It uses a big-picture layout when the image decodes and a big-text layout otherwise. The
 * download blocks the calling thread for up to its connect and read timeouts.
 */
package com.elvebex.app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.elvebex.app.DrawResultsActivity
import com.elvebex.app.R
import java.net.URL

object NotificationHelper {
    private const val CHANNEL_ID = "lottery_results"
    private const val CHANNEL_NAME = "Lottery Results"
    private const val CHANNEL_DESC = "Notifications when new lottery results are available"

    fun createNotificationChannel(context: Context) {
        // Channels exist only from Android 8.0 (API 26); on older versions the priority and
        // defaults set on the builder take their place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = CHANNEL_DESC
                enableVibration(true)
            }
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Registering an existing channel ID again only updates its name and description, and
            // keeps any importance the user changed, so this can run before every post.
            manager.createNotificationChannel(channel)
        }
    }

    fun showResultNotification(
        context: Context,
        stateKey: String,
        stateName: String,
        drawTime: String,
        drawSubtitle: String,
        imageUrl: String?,
        notificationId: Int
    ) {
        createNotificationChannel(context)

        // Tap intent: open the app's DrawResultsActivity for this state
        val intent = Intent(context, DrawResultsActivity::class.java).apply {
            putExtra("state_key", stateKey)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Using notificationId as the request code gives each state and draw its own
        // PendingIntent. Extras are not part of intent matching, so a shared code with
        // FLAG_UPDATE_CURRENT would overwrite the state_key of earlier notifications.
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val title = "🎰 $drawTime $stateName Result Live!"
        val text = "$drawSubtitle result is now available. Tap to view."

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_ALL)

        // Load result image as BigPicture if available
        val bitmap = loadBitmap(imageUrl)
        if (bitmap != null) {
            builder.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .bigLargeIcon(null as Bitmap?)
            )
            builder.setLargeIcon(bitmap)
        } else {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))
        }

        try {
            NotificationManagerCompat.from(context).notify(notificationId, builder.build())
        } catch (e: SecurityException) {
            // Notification permission not granted
        }
    }

    private fun loadBitmap(url: String?): Bitmap? {
        // A null or blank URL, a connect or read failure (each capped at 10 seconds) and
        // undecodable data all give null, which sends the caller to the big-text layout.
        if (url.isNullOrBlank()) return null
        return try {
            val connection = URL(url).openConnection()
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.getInputStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
    }
}
