/*
 * Checks NotificationPrefs' daily flags at fixed IST times set through libfaketime. The flags are
 * stored in the "notification_prefs" file as keys of the form notified_<state>_<draw>_<IST date>.
 * Cleaning keeps today's and yesterday's flags by the IST calendar and drops older ones. Resetting
 * removes only today's.
 */
package com.elvebex.app.notification

import android.content.Context
import com.elvebex.app.app
import com.elvebex.app.setIstClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationPrefsClockTest {

    private val prefs get() = app.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE)

    @Test
    fun cleaningKeepsOnlyTodaysAndYesterdaysFlagsInIst() {
        // 00:30 IST on January 1 is still December 31 in UTC.
        setIstClock("2026-01-01 00:30")
        NotificationPrefs.markNotified(app, "nagaland", "1pm")
        // commit() writes synchronously, so the extra flags are stored before cleanOldEntries
        // reads the file.
        prefs.edit()
            .putBoolean("notified_nagaland_1pm_2025-12-31", true)
            .putBoolean("notified_nagaland_1pm_2025-12-30", true)
            .commit()

        NotificationPrefs.cleanOldEntries(app)

        // Today's key comes from markNotified, and the flag from two days back is the one removed.
        assertEquals(setOf("notified_nagaland_1pm_2026-01-01", "notified_nagaland_1pm_2025-12-31"), prefs.all.keys)
    }

    @Test
    fun resetTodayClearsOnlyTodaysFlags() {
        setIstClock("2026-12-15 10:00")
        NotificationPrefs.markNotified(app, "bhutan", "4pm")
        prefs.edit().putBoolean("notified_bhutan_4pm_2026-12-14", true).commit()

        NotificationPrefs.resetToday(app)

        assertFalse(NotificationPrefs.isNotified(app, "bhutan", "4pm"))
        assertEquals(setOf("notified_bhutan_4pm_2026-12-14"), prefs.all.keys)
    }
}
