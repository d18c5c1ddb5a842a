/*
 * Tests the per-state draw screen against the stub feed. openNagaland goes through the home screen
 * and the first card's tap, then builds DrawResultsActivity from the very intent that tap started,
 * so state_key travels its real path. The stub feed has Nagaland's 1 PM draw published with a pdf
 * and its later draws not yet out, which the row texts and the image link check.
 */
package com.elvebex.app

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawResultsActivityTest {

    /** Opens the first state card's results, with the intent that the card's tap starts. */
    private fun openNagaland(server: MockWebServer): DrawResultsActivity {
        val home = launchApp().get()
        awaitFeed(server, 2)
        // Card 0 is Nagaland. Under Robolectric the tap only records the intent, so the activity
        // is built from it by hand.
        home.findViewById<LinearLayout>(R.id.state_cards_container).getChildAt(0).performClick()
        val activity = Robolectric.buildActivity(DrawResultsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The third request is the draw screen's own fetch, after the home screen's two.
        awaitFeed(server, 3)
        return activity
    }

    /**
     * Every child of a row is a TextView, so the cast holds, and the texts come in the order
     * buildDrawRows adds them.
     */
    private fun texts(row: LinearLayout) = (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }

    @Test
    fun eachDrawIsMarkedAvailableOrReleasingSoon() {
        val activity = openNagaland(serveStubFeed())

        assertEquals("Nagaland State", activity.findViewById<TextView>(R.id.text_title).text)
        val rows = activity.findViewById<LinearLayout>(R.id.draw_cards_container)
        assertEquals(
            listOf(
                listOf("01:00 PM", "Dear Morning Draw", "Available", "Download PDF"),
                listOf("06:00 PM", "Dear Day Draw", "Releasing soon"),
                listOf("08:00 PM", "Dear Evening Draw", "Releasing soon")
            ),
            (0 until rows.childCount).map { texts(rows.getChildAt(it) as LinearLayout) }
        )
    }

    @Test
    fun anAvailableDrawOpensItsImage() {
        val server = serveStubFeed()
        val activity = openNagaland(server)

        activity.findViewById<LinearLayout>(R.id.draw_cards_container).getChildAt(0).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The image link points at the mock server because serveStubFeed rewrites the links in
        // results.json.
        assertEquals(server.url("/nagaland-1pm.png").toString(), intent.dataString)
    }

    @Test
    fun anUnknownStateFinishes() {
        val intent = Intent(app, DrawResultsActivity::class.java).putExtra("state_key", "goa")

        // No feed is served: an unknown key finishes in onCreate before any fetch.
        assertTrue(Robolectric.buildActivity(DrawResultsActivity::class.java, intent).setup().get().isFinishing)
    }
}
