/*
 * Shared helpers for the Robolectric tests. One of the serve functions starts a MockWebServer and
 * points the app's feed property at it, launchApp then starts MainActivity as the launcher would,
 * and awaitFeed or awaitMain wait for network answers to reach the main thread. The server must be
 * set up before launch, since the home screen fetches as soon as it is created and resumed.
 * setIstClock moves the process clock for tests run under libfaketime.
 */
package com.elvebex.app

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.work.testing.WorkManagerTestInitHelper
import com.elvebex.app.data.ResultsRepository
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The stub feed (stubs/feed) on a MockWebServer, its links pointed at that server, and the app's setting at it. */
fun serveStubFeed(): MockWebServer = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            // The request path maps onto a file under stubs/feed, so /results.json reads
            // stubs/feed/results.json. Any path without a file gets a 404.
            val file = File("stubs/feed", request.path!!.trimStart('/'))
            return when {
                !file.isFile -> MockResponse().setResponseCode(404)
                // Links inside results.json are rewritten from the fixed local base written in the
                // file to this server's root, so the image and pdf links that the app opens point
                // back at the same server.
                file.name == "results.json" ->
                    MockResponse().setBody(file.readText().replace("http://localhost:8000/", url("/").toString()))
                else -> MockResponse().setBody(Buffer().write(file.readBytes()))
            }
        }
    }
    pointAppAt(this)
}

/** A feed that answers each request with the next of [responses]. */
fun serveFeed(vararg responses: MockResponse): MockWebServer = MockWebServer().apply {
    // Responses are handed out in order, one per request, whatever its path. Calling serveFeed()
    // with none and then shutting it down gives a feed address that refuses connections.
    responses.forEach { enqueue(it) }
    pointAppAt(this)
}

private fun pointAppAt(server: MockWebServer) {
    // Starting first binds the port, so the URL written to the property carries the port actually
    // in use.
    server.start()
    System.setProperty(ResultsRepository.FEED_URL_PROPERTY, server.url("/results.json").toString())
    // Singletons outlive a test: start each one with nothing cached.
    ResultsRepository.clearCache()
}

/**
 * A getter, so each read gives the application of the test that is running now.
 */
val app: Context get() = RuntimeEnvironment.getApplication()

/** Starts the app as its launcher intent does, with WorkManager initialised as the host would. */
fun launchApp(): ActivityController<MainActivity> {
    // No active network: Firebase Analytics then uploads nothing.
    shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    // MainActivity enqueues work through WorkManager.getInstance in onCreate, so a test
    // WorkManager has to exist before setup() runs.
    WorkManagerTestInitHelper.initializeTestWorkManager(app)
    val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
    // setup() drives the activity through create, start and resume, so the home screen's fetches
    // begin here.
    return Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
}

/** Waits until [server] has had [requests] requests, then lets their callbacks reach the main thread. */
fun awaitFeed(server: MockWebServer, requests: Int) {
    // requests counts arrivals at the server. For example, 2 covers the fetch made on view
    // creation and the one made on resume.
    awaitMain("$requests feed requests") { server.requestCount >= requests }
    // requestCount rises when a request arrives, before the client has read the answer. The pause
    // gives the callback time to be posted before idle() runs it.
    Thread.sleep(300)
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Sets this JVM's wall clock to [ist], "yyyy-MM-dd HH:mm" in IST, through libfaketime's timestamp file: only in
 * the clock-tests execution of the pom, which preloads libfaketime.
 */
fun setIstClock(ist: String) {
    // Outside the clock-tests execution the variable is unset, and the test fails here with this
    // message instead of running at the real time.
    val file = checkNotNull(System.getenv("FAKETIME_TIMESTAMP_FILE")) { "run clock tests in the clock-tests execution" }
    // For example, 10:30 IST becomes 05:00 UTC on the same day, since IST is five and a half hours
    // ahead.
    val utc = LocalDateTime.parse(ist, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
        .atZone(ZoneId.of("Asia/Kolkata")).withZoneSameInstant(ZoneOffset.UTC)
    // Written aside and moved in whole: libfaketime reads the file from every thread at any time.
    val next = File("$file.next")
    // libfaketime reads an @-prefixed timestamp as an absolute time, written here in UTC with
    // seconds.
    next.writeText("@" + utc.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
    Files.move(next.toPath(), File(file).toPath(), StandardCopyOption.ATOMIC_MOVE)
}

/** Polls [condition], letting the main looper run, for up to ten seconds. */
fun awaitMain(what: String, condition: () -> Boolean) {
    val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
    while (true) {
        // Idling before each check runs whatever callbacks have been posted to the main thread,
        // which is where the views change.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The check comes after the condition, so a condition that turns true in the last pass
        // still passes. Past ten seconds it throws with the name given in what.
        check(System.nanoTime() < deadline) { "timed out waiting for $what" }
        Thread.sleep(50)
    }
}
