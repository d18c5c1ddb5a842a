/*
 * Tests ResultCheckWorker at fixed IST times: the scheduled run started through WorkManager's test
 * driver, direct runs of doWork, a failing feed and a night run. At 14:30 the stub feed has three
 * draws published, one per state, and each gets one notification. Flags kept by NotificationPrefs
 * stop a second run that day from posting them again. A feed that is unreachable, empty or not
 * valid JSON makes the work ask for a retry, and at night the worker succeeds without a request.
 */
package com.elvebex.app.notification

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.elvebex.app.app
import com.elvebex.app.awaitFeed
import com.elvebex.app.awaitMain
import com.elvebex.app.launchApp
import com.elvebex.app.serveFeed
import com.elvebex.app.serveStubFeed
import com.elvebex.app.setIstClock
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultCheckWorkerClockTest {

    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)
    private val notifications get() = shadowOf(notificationManager).allNotifications

    @Before
    fun grantNotifications() {
        // Granted before every test, so posting notifications isn't blocked by a missing
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Builds the worker outside WorkManager and calls its suspending doWork directly, so its
     * Result can be compared.
     */
    private fun runWorker() = runBlocking { TestListenableWorkerBuilder<ResultCheckWorker>(app).build().doWork() }

    @Test
    fun theScheduledCheckNotifiesEachPublishedDrawOnceADay() {
        setIstClock("2026-12-15 14:30")
        val server = serveStubFeed()
        launchApp()
        awaitFeed(server, 2)
        val workManager = WorkManager.getInstance(app)
        // MainActivity's KEEP policy leaves exactly one work item under the unique name.
        val work = workManager.getWorkInfosForUniqueWork(ResultCheckWorker.WORK_NAME).get().single()

        // Marks the period as elapsed, which makes the test WorkManager run the periodic work now.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(work.id)
        awaitMain("three notifications") { notifications.size == 3 }
        // A periodic work returns to ENQUEUED after a run, which marks the run as finished.
        awaitMain("the end of the run") { workManager.getWorkInfoById(work.id).get()!!.state == WorkInfo.State.ENQUEUED }

        assertEquals(
            setOf(
                "🎰 01:00 PM Nagaland State Result Live!",
                "🎰 10:00 AM Manipur Singam Result Live!",
                "🎰 11:55 AM Bhutan Lucky Result Live!"
            ),
            notifications.map { it.extras.getString(Notification.EXTRA_TITLE) }.toSet()
        )
        assertTrue(notifications.all { it.channelId == "lottery_results" })
        assertTrue(notifications.all { it.extras.get(Notification.EXTRA_PICTURE) != null })

        // The user clears them; the next run the same day posts none again.
        notificationManager.cancelAll()
        val requests = server.requestCount
        assertEquals(ListenableWorker.Result.success(), runWorker())
        // The second run still fetches once, so it is the saved flags, not a skipped fetch, that
        // keep the count at zero.
        assertEquals(requests + 1, server.requestCount)
        assertEquals(0, notifications.size)
    }

    @Test
    fun aFeedThatIsDownEmptyOrMalformedMakesTheWorkRetry() {
        setIstClock("2026-12-15 14:30")
        // An empty body and a malformed one, one per run, and both give retry.
        serveFeed(MockResponse().setBody(""), MockResponse().setBody("{not json"))
        assertEquals(ListenableWorker.Result.retry(), runWorker())
        assertEquals(ListenableWorker.Result.retry(), runWorker())

        // A fresh server shut down at once points the feed at an address that refuses connections.
        serveFeed().shutdown()
        assertEquals(ListenableWorker.Result.retry(), runWorker())
        assertEquals(0, notifications.size)
    }

    @Test
    fun atNightTheWorkSucceedsWithoutFetching() {
        setIstClock("2026-12-15 22:30")
        val server = serveStubFeed()

        assertEquals(ListenableWorker.Result.success(), runWorker())
        // At 22:30 the worker returns before any request reaches the server.
        assertEquals(0, server.requestCount)
        assertEquals(0, notifications.size)
    }
}
