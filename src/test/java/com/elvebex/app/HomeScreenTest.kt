/*
 * Drives the home screen through launchApp against a mock feed. It covers the card list built from
 * the stub feed, what a failed fetch shows with and without a cached copy, and the intents that
 * Check Online and a card tap start. The failure tests shut the server down so later fetches fail
 * to connect, and use pause then resume to make the home screen fetch again. ResultsRepository
 * keeps its cache across fetches, which is what separates the second and third failure cases.
 */
package com.elvebex.app

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elvebex.app.data.ResultsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    @Test
    fun homeShowsACardWithChipsForEachState() {
        val server = serveStubFeed()
        val activity = launchApp().get()
        awaitFeed(server, 2)

        val home = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(home is HomeFragment)
        val cards = activity.findViewById<LinearLayout>(R.id.state_cards_container)
        // Three cards, in the order Nagaland, Manipur and Bhutan that the other tests rely on.
        // Each card's chips list its draw times.
        assertEquals(3, cards.childCount)
        val nagaland = cards.getChildAt(0)
        assertEquals("Nagaland State", nagaland.findViewById<TextView>(R.id.text_state_name).text)
        assertEquals("Dear Lottery Weekly", nagaland.findViewById<TextView>(R.id.text_state_subtitle).text)
        val image = nagaland.findViewById<ImageView>(R.id.img_state).drawable
        assertEquals(R.drawable.img_nagaland, shadowOf(image).createdFromResId)
        val chips = nagaland.findViewById<LinearLayout>(R.id.chips_container)
        assertEquals(listOf("01:00 PM", "06:00 PM", "08:00 PM"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text })
    }

    @Test
    fun aFeedFailureWithNothingCachedShowsTheErrorViewAndAToast() {
        val server = serveFeed()
        // Shut down before launch, so every fetch fails with nothing cached.
        server.shutdown()
        val activity = launchApp().get()
        awaitMain("the error view") { activity.findViewById<View>(R.id.error_view).visibility == View.VISIBLE }

        // Only checks that some toast appeared, not its wording.
        assertNotNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFeedFailureWithACachedCopyShowsTheCachedResults() {
        val server = serveStubFeed()
        val controller = launchApp()
        awaitFeed(server, 2)
        // Shutting down after two answered fetches leaves the cache filled from them.
        server.shutdown()

        // Resuming triggers a fresh fetch, which now fails. The wait ends when the refresh
        // indicator stops.
        controller.pause().resume()
        awaitMain("the refresh") { !controller.get().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing }

        val activity = controller.get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.error_view).visibility)
        // A failure with a cached copy shows neither the error view nor a toast, and the banner
        // keeps the cached results.
        assertEquals(0, ShadowToast.shownToastCount())
        assertEquals("Results available", activity.findViewById<TextView>(R.id.text_status).text)
    }

    @Test
    fun clearingTheCacheMakesALaterFailureAnError() {
        val server = serveStubFeed()
        val controller = launchApp()
        awaitFeed(server, 2)
        // clearCache empties the repository's copy, so the next failed fetch has nothing to fall
        // back on.
        ResultsRepository.clearCache()
        server.shutdown()

        controller.pause().resume()
        awaitMain("the error view") { controller.get().findViewById<View>(R.id.error_view).visibility == View.VISIBLE }
    }

    @Test
    fun checkOnlineOpensTheResultsPortal() {
        val server = serveStubFeed()
        val activity = launchApp().get()
        awaitFeed(server, 2)

        activity.findViewById<View>(R.id.btn_check_online).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://results-portal.example/", intent.dataString)
    }

    @Test
    fun tappingAStateCardOpensItsResults() {
        val server = serveStubFeed()
        val activity = launchApp().get()
        awaitFeed(server, 2)

        activity.findViewById<LinearLayout>(R.id.state_cards_container).getChildAt(1).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DrawResultsActivity::class.java.name, intent.component?.className)
        // Card 1 carries the key manipur, which DrawResultsActivity looks up through StateConfig.
        assertEquals("manipur", intent.getStringExtra("state_key"))
    }
}
