/*
 * Records in private SharedPreferences which state and draw results have already been announced,
 * so each result is posted once per day. Every key carries the current India Standard Time date,
 * so isNotified never matches a flag from an earlier day. cleanOldEntries prunes those older flags
 * and resetToday clears the current day's.
 */
package com.elvebex.app.notification

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object NotificationPrefs {
    private const val PREFS_NAME = "notification_prefs"
    private const val KEY_PREFIX = "notified_"

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isNotified(context: Context, stateKey: String, drawTimeKey: String): Boolean {
        val key = buildKey(stateKey, drawTimeKey)
        return getPrefs(context).getBoolean(key, false)
    }

    fun markNotified(context: Context, stateKey: String, drawTimeKey: String) {
        val key = buildKey(stateKey, drawTimeKey)
        getPrefs(context).edit().putBoolean(key, true).apply()
    }

    /** Remove flags older than yesterday to keep prefs small */
    fun cleanOldEntries(context: Context) {
        val prefs = getPrefs(context)
        val today = getTodayDateString()
        val yesterday = getDateString(-1)
        val editor = prefs.edit()
        // The keys are copied to a list before the loop, and all removals go through one editor
        // that is applied afterwards. A key dated two days back matches neither suffix and is
        // removed.
        prefs.all.keys.toList().forEach { key ->
            if (key.startsWith(KEY_PREFIX)) {
                // Keep entries from today and yesterday only
                val keepDate = key.endsWith(today) || key.endsWith(yesterday)
                if (!keepDate) editor.remove(key)
            }
        }
        editor.apply()
    }

    /** Reset all entries for today */
    fun resetToday(context: Context) {
        val prefs = getPrefs(context)
        val today = getTodayDateString()
        val editor = prefs.edit()
        prefs.all.keys.forEach { key ->
            if (key.endsWith(today)) editor.remove(key)
        }
        editor.apply()
    }

    /**
     * Produces keys of the form notified_<stateKey>_<drawTimeKey>_<yyyy-MM-dd>, with today's date
     * in Asia/Kolkata.
     */
    private fun buildKey(stateKey: String, drawTimeKey: String): String =
        "${KEY_PREFIX}${stateKey}_${drawTimeKey}_${getTodayDateString()}"

    private fun getTodayDateString(): String = getDateString(0)

    private fun getDateString(dayOffset: Int): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("Asia/Kolkata")
        val cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"))
        // Adding to DAY_OF_YEAR rolls over month and year boundaries, so an offset of -1 on 1
        // January gives 31 December of the previous year.
        cal.add(Calendar.DAY_OF_YEAR, dayOffset)
        return sdf.format(cal.time)
    }
}
