/*
 * Checks that a result notification's tap opens DrawResultsActivity for the right state. It posts
 * a notification with id 1000, reads the saved intent from its PendingIntent and builds the
 * activity from that intent.
 */
package com.elvebex.app.notification

import android.app.NotificationManager
import android.widget.TextView
import com.elvebex.app.DrawResultsActivity
import com.elvebex.app.R
import com.elvebex.app.app
import com.elvebex.app.serveStubFeed
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTapTest {

    @Test
    fun tappingAResultNotificationOpensThatStatesResults() {
        // The server is there only for the fetch that the draw screen starts once it is built.
        serveStubFeed()
        NotificationHelper.showResultNotification(app, "manipur", "Manipur Singam", "10:00 AM", "Morning Draw", null, 1000)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1000)

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DrawResultsActivity::class.java.name, tap.component?.className)
        val activity = Robolectric.buildActivity(DrawResultsActivity::class.java, tap).setup().get()
        // The title comes from the state that the intent's key resolves to, so it matches only if
        // the tap carries manipur.
        assertEquals("Manipur Singam", activity.findViewById<TextView>(R.id.text_title).text)
    }
}
