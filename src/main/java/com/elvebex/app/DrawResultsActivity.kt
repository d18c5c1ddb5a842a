/*
 * Shows the draws of one state. onCreate resolves the "state_key" extra to a StateInfo, fills the
 * header, then asks ResultsRepository for the feed and passes this state's part to buildDrawRows
 * on the main thread. Rows come from the state's own draw times, so a draw missing from the feed
 * still gets a row, marked as releasing soon. A feed error leaves the rows empty and shows its
 * message in a toast.
 */
package com.elvebex.app

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.elvebex.app.data.AllResults
import com.elvebex.app.data.DrawResult
import com.elvebex.app.data.ResultsRepository
import com.elvebex.app.data.StateConfig
import com.elvebex.app.data.StateInfo

/**
 * One state's draws, opened with the extra "state_key" from a state card or a notification.
 */
class DrawResultsActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra and a key that StateConfig doesn't know both give null. The activity
        // then finishes before any layout is set or any fetch starts.
        val state = intent.getStringExtra("state_key")?.let { StateConfig.getStateInfo(it) }
        if (state == null) {
            finish()
            return
        }

        setContentView(R.layout.activity_draw_results)
        findViewById<TextView>(R.id.text_title).text = state.displayName
        findViewById<TextView>(R.id.text_subtitle).text = state.subtitle

        ResultsRepository.fetchResults(object : ResultsRepository.ResultsCallback {
            override fun onSuccess(results: AllResults) {
                // Views are touched only through runOnUiThread, whatever thread the callback runs
                // on. getStateResults may give null, which buildDrawRows treats as no draw
                // published.
                runOnUiThread { buildDrawRows(state, results.getStateResults(state.key)) }
            }

            override fun onError(error: String) {
                runOnUiThread { Toast.makeText(this@DrawResultsActivity, error, Toast.LENGTH_SHORT).show() }
            }
        })
    }

    /**
     * One row per draw time: an available draw opens its image, and a pdf link gets its own text.
     */
    private fun buildDrawRows(state: StateInfo, stateResults: Map<String, DrawResult>?) {
        val container = findViewById<LinearLayout>(R.id.draw_cards_container)
        // Clearing first keeps a second call from stacking a new set of rows under the old one.
        container.removeAllViews()

        for (dt in state.drawTimes) {
            // The feed is keyed by each draw time's jsonKey. A null map or a missing key leaves
            // result null, so the row reads releasing soon and takes no click.
            val result = stateResults?.get(dt.jsonKey)
            val image = result?.image
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(32, 24, 32, 24)
            }
            row.addView(TextView(this).apply {
                text = dt.displayTime
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(resources.getColor(R.color.slate_900, null))
            })
            row.addView(TextView(this).apply { text = dt.subtitle })
            row.addView(TextView(this).apply {
                text = getString(if (image != null) R.string.available else R.string.releasing_soon)
            })
            // Only a row with an image is clickable. The pdf link below is handled on its own, so
            // a draw with a pdf but no image still gets a working link.
            if (image != null) row.setOnClickListener { openUrl(image) }

            result?.pdf?.let { pdf ->
                row.addView(TextView(this).apply {
                    text = getString(R.string.download_pdf)
                    setTextColor(resources.getColor(R.color.primary, null))
                    setOnClickListener { openUrl(pdf) }
                })
            }
            container.addView(row)
        }
    }

    private fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
