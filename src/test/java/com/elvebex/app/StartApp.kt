/*
 * Runs the real app start under Robolectric and prints what the home screen shows, for looking at
 * the app against any feed rather than asserting. It relies on the elvebex.feed.url property being
 * set from outside, since no mock server is started here. Unlike launchApp, it lets the manifest's
 * startup provider initialise WorkManager. It then waits for the launch fetches and reads the
 * cards, banner and buttons from the view tree.
 */
package com.elvebex.app

import android.net.ConnectivityManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.startup.InitializationProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: starts the app under Robolectric as its launcher intent does, against the feed that the
 * elvebex.feed.url property names, and prints the home screen. README says how to run it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // What Android does before the launcher intent: it starts the manifest's providers (WorkManager's).
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // No active network, as in launchApp, so Firebase Analytics uploads nothing.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        // Both fetches (on view creation and on resume) get time to land.
        Thread.sleep(500)
        // Waits on the same refresh indicator that the home screen tests use to tell that a fetch
        // has ended.
        awaitMain("the feed") { !activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing }

        fun text(view: View, id: Int) = view.findViewById<TextView>(id).text
        val cards = activity.findViewById<LinearLayout>(R.id.state_cards_container)
        for (i in 0 until cards.childCount) {
            val card = cards.getChildAt(i)
            val chips = card.findViewById<LinearLayout>(R.id.chips_container)
            // One line per card: the name, its subtitle in brackets, then the chip times separated
            // by two spaces.
            println("${text(card, R.id.text_state_name)} (${text(card, R.id.text_state_subtitle)}): " +
                (0 until chips.childCount).joinToString("  ") { (chips.getChildAt(it) as TextView).text })
        }
        // The banner views sit outside the cards, so they are looked up from the window's root
        // view.
        val root = activity.window.decorView
        println("Status: ${text(root, R.id.text_status)}")
        println("Badge: ${text(root, R.id.badge_live)}")
        println("Next draw: ${text(root, R.id.text_next_draw)}")
        println("Check Online shown: ${root.findViewById<View>(R.id.btn_check_online).visibility == View.VISIBLE}")
        println("Error view shown: ${root.findViewById<View>(R.id.error_view).visibility == View.VISIBLE}")
    }
}
