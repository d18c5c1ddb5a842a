/*
 * Shows the home screen: one tappable card per state from StateConfig, plus a banner driven by
 * results fetched through ResultsRepository. onViewCreated binds the lateinit views, wires the
 * refresh, retry and check-online actions, builds the cards and starts a fetch, and onResume
 * fetches again, so on first display two fetches start. Each fetch turns the refresh spinner on
 * and hides the error view. The repository callback then hops onto the UI thread to stop the
 * spinner and either update the banner or report the error. The bound views must exist before
 * fetchResults runs, because it touches them straight away.
 */
package com.elvebex.app

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elvebex.app.data.AllResults
import com.elvebex.app.data.ResultsRepository
import com.elvebex.app.data.StateConfig

class HomeFragment : Fragment() {

    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var stateCardsContainer: LinearLayout
    private lateinit var errorView: View
    private lateinit var textNextDraw: TextView
    private lateinit var textStatus: TextView
    private lateinit var badgeLive: TextView
    private lateinit var btnCheckOnline: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // AnalyticsHelper drops this and every other event silently until its init has set up the
        // Firebase instance.
        AnalyticsHelper.logScreenView("home", "HomeFragment")

        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        stateCardsContainer = view.findViewById(R.id.state_cards_container)
        errorView = view.findViewById(R.id.error_view)
        textNextDraw = view.findViewById(R.id.text_next_draw)
        textStatus = view.findViewById(R.id.text_status)
        badgeLive = view.findViewById(R.id.badge_live)
        btnCheckOnline = view.findViewById(R.id.btn_check_online)

        swipeRefresh.setColorSchemeResources(R.color.primary)
        swipeRefresh.setOnRefreshListener { fetchResults() }

        view.findViewById<View>(R.id.btn_retry)?.setOnClickListener { fetchResults() }

        btnCheckOnline.setOnClickListener {
            AnalyticsHelper.logEvent("check_online")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://results-portal.example/"))
            startActivity(intent)
        }

        buildStateCards()
        fetchResults()
    }

    override fun onResume() {
        super.onResume()
        fetchResults()
    }

    /**
     * Build the state cards dynamically from StateConfig.
     */
    private fun buildStateCards() {
        // Clears existing children first, so that calling this again replaces the cards instead of
        // appending duplicates.
        stateCardsContainer.removeAllViews()

        for (state in StateConfig.states) {
            val card = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_state_card, stateCardsContainer, false)

            card.findViewById<TextView>(R.id.text_state_name).text = state.displayName
            card.findViewById<TextView>(R.id.text_state_subtitle).text = state.subtitle

            // State image
            val imgView = card.findViewById<ImageView>(R.id.img_state)
            // getIdentifier returns 0 when no drawable has this name, which triggers the ic_home
            // fallback below.
            val resId = resources.getIdentifier(state.imageResName, "drawable", requireContext().packageName)
            if (resId != 0) {
                imgView.setImageResource(resId)
            } else {
                imgView.setImageResource(R.drawable.ic_home)
            }

            // Draw time chips
            val chipsContainer = card.findViewById<LinearLayout>(R.id.chips_container)
            for (dt in state.drawTimes) {
                val chip = TextView(requireContext()).apply {
                    text = dt.displayTime
                    setBackgroundResource(R.drawable.bg_chip)
                    // setPadding and marginEnd take raw pixels, not dp, so chip spacing varies
                    // with screen density.
                    setPadding(32, 16, 32, 16)
                    textSize = 12f
                    setTextColor(resources.getColor(R.color.slate_900, null))
                    typeface = Typeface.DEFAULT_BOLD
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { marginEnd = 8 }
                }
                chipsContainer.addView(chip)
            }

            // Tap → Open DrawResultsActivity for this state
            card.setOnClickListener {
                // Uses the key-value logEvent overload, which wraps the pair in a Bundle so the
                // event carries state=<state.key>.
                AnalyticsHelper.logEvent("select_state", "state" to state.key)
                val intent = Intent(requireContext(), DrawResultsActivity::class.java).apply {
                    // Only the state key is passed; the opened activity must look the state up
                    // again from this key.
                    putExtra("state_key", state.key)
                }
                startActivity(intent)
            }

            stateCardsContainer.addView(card)
        }
    }

    private fun fetchResults() {
        swipeRefresh.isRefreshing = true
        errorView.visibility = View.GONE

        ResultsRepository.fetchResults(object : ResultsRepository.ResultsCallback {
            override fun onSuccess(results: AllResults) {
                // If the fragment is no longer attached, activity is null and the whole UI update
                // is skipped.
                activity?.runOnUiThread {
                    swipeRefresh.isRefreshing = false
                    updateHeroBanner(results)
                }
            }

            override fun onError(error: String) {
                activity?.runOnUiThread {
                    swipeRefresh.isRefreshing = false
                    // When an earlier result is cached, the screen keeps that content and only the
                    // toast reports the failure; the error view with its retry button appears only
                    // when nothing has ever loaded.
                    if (ResultsRepository.getCachedResults() == null) {
                        errorView.visibility = View.VISIBLE
                    }
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun updateHeroBanner(results: AllResults) {
        // Any available result (count > 0) switches the banner to the live state and shows the
        // check-online button; a count of 0 shows "upcoming" in both the status and the badge and
        // hides the button.
        val resultsAvailable = StateConfig.countAvailableResults(results)
        val nextDraw = StateConfig.getNextUpcomingDraw()

        if (resultsAvailable > 0) {
            textStatus.text = getString(R.string.results_available)
            badgeLive.text = getString(R.string.live_now)
            badgeLive.visibility = View.VISIBLE
            btnCheckOnline.visibility = View.VISIBLE
        } else {
            textStatus.text = getString(R.string.upcoming)
            badgeLive.text = getString(R.string.upcoming)
            badgeLive.visibility = View.VISIBLE
            btnCheckOnline.visibility = View.GONE
        }

        // A null next draw means nothing is left to show for today, so the banner falls back to
        // the literal text "Tomorrow".
        if (nextDraw != null) {
            textNextDraw.text = nextDraw.displayTime
        } else {
            textNextDraw.text = "Tomorrow"
        }
    }
}
