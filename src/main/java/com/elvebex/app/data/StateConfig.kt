/*
 * Holds a fixed table of three states and their daily draw times in IST, with helpers that work
 * over it. getNextUpcomingDraw checks every draw of every state against the current IST clock.
 * countAvailableResults walks a fetched AllResults using the state keys from this table.
 */
package com.elvebex.app.data

import java.util.Calendar
import java.util.TimeZone

object StateConfig {

    /**
     * Each key must be one that AllResults.getStateResults recognises, or that state counts as
     * having no results.
     */
    val states: List<StateInfo> = listOf(
        StateInfo(
            key = "nagaland",
            displayName = "Nagaland State",
            subtitle = "Dear Lottery Weekly",
            imageResName = "img_nagaland",
            drawTimes = listOf(
                DrawTimeInfo("1pm", "01:00 PM", "Dear Morning Draw", "morning", 13, 0),
                DrawTimeInfo("6pm", "06:00 PM", "Dear Day Draw", "day", 18, 0),
                DrawTimeInfo("8pm", "08:00 PM", "Dear Evening Draw", "evening", 20, 0)
            )
        ),
        StateInfo(
            key = "manipur",
            displayName = "Manipur Singam",
            subtitle = "Daily Draw Results",
            imageResName = "img_manipur",
            drawTimes = listOf(
                DrawTimeInfo("10am", "10:00 AM", "Morning Draw", "morning", 10, 0),
                DrawTimeInfo("2pm", "02:00 PM", "Afternoon Draw", "day", 14, 0),
                DrawTimeInfo("5pm", "05:00 PM", "Evening Draw", "evening", 17, 0)
            )
        ),
        StateInfo(
            key = "bhutan",
            displayName = "Bhutan Lucky",
            subtitle = "Mountain Series",
            imageResName = "img_bhutan",
            drawTimes = listOf(
                DrawTimeInfo("1155am", "11:55 AM", "Morning Draw", "morning", 11, 55),
                DrawTimeInfo("4pm", "04:00 PM", "Afternoon Draw", "day", 16, 0),
                DrawTimeInfo("8pm", "08:00 PM", "Evening Draw", "evening", 20, 0)
            )
        )
    )

    fun getStateInfo(key: String): StateInfo? = states.find { it.key == key }

    fun getCurrentIST(): Calendar {
        return Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"))
    }

    /**
     * Compares minutes since IST midnight, and needs a strictly positive gap, so a draw at the
     * current minute is skipped. After 8:00 PM the result is null, not tomorrow's first draw.
     */
    fun getNextUpcomingDraw(): DrawTimeInfo? {
        val now = getCurrentIST()
        val currentHour = now.get(Calendar.HOUR_OF_DAY)
        val currentMinute = now.get(Calendar.MINUTE)
        val currentTotalMinutes = currentHour * 60 + currentMinute

        var nextDraw: DrawTimeInfo? = null
        var minDiff = Int.MAX_VALUE

        for (state in states) {
            for (draw in state.drawTimes) {
                val drawTotalMinutes = draw.hourIST * 60 + draw.minuteIST
                val diff = drawTotalMinutes - currentTotalMinutes
                // Strict < keeps the first draw found on a tie, so at 19:00 Nagaland's 8pm draw
                // beats Bhutan's. At 14:30 (870 minutes) the smallest gap is 90 minutes, which is
                // Bhutan's 4pm draw.
                if (diff > 0 && diff < minDiff) {
                    minDiff = diff
                    nextDraw = draw
                }
            }
        }
        return nextDraw
    }

    fun countAvailableResults(results: AllResults): Int {
        var count = 0
        states.forEach { state ->
            val stateResults = results.getStateResults(state.key)
            // Only draws with a non-null image are counted, so a draw with just a pdf adds
            // nothing.
            stateResults?.values?.forEach { r ->
                if (r != null && r.image != null) count++
            }
        }
        return count
    }
}
