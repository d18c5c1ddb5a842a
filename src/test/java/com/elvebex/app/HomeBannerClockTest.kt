/*
 * Checks the home banner against the IST wall clock, so it runs only in the clock-tests execution
 * where setIstClock works. At 10:30 with the stub feed, some draws are out and the next draw time
 * is 11:55 AM. At 20:30, with nothing published and every draw time passed, the banner reads
 * upcoming and points to tomorrow.
 */
package com.elvebex.app

import android.view.View
import android.widget.TextView
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeBannerClockTest {

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun publishedResultsMakeTheBannerLiveWithTheNextDraw() {
        setIstClock("2026-12-15 10:30")
        val server = serveStubFeed()
        val activity = launchApp().get()
        awaitFeed(server, 2)

        assertEquals("Results available", activity.text(R.id.text_status))
        assertEquals("Live now", activity.text(R.id.badge_live))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_check_online).visibility)
        assertEquals("11:55 AM", activity.text(R.id.text_next_draw))
    }

    @Test
    fun noPublishedResultsAfterTheLastDrawShowUpcomingAndTomorrow() {
        setIstClock("2026-12-15 20:30")
        val pending = """{"nagaland": {"1pm": {"image": null, "pdf": null}}}"""
        // Two copies of the pending body, one for each fetch the home screen makes on launch. The
        // JSON holds one draw with a null image and a null pdf.
        val server = serveFeed(MockResponse().setBody(pending), MockResponse().setBody(pending))
        val activity = launchApp().get()
        awaitFeed(server, 2)

        assertEquals("Upcoming", activity.text(R.id.text_status))
        assertEquals("Upcoming", activity.text(R.id.badge_live))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_check_online).visibility)
        assertEquals("Tomorrow", activity.text(R.id.text_next_draw))
    }
}
