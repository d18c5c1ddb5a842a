/*
 * Runs as a WorkManager job that, during daytime India Standard Time hours, fetches the results
 * feed. It posts one notification for each configured draw whose result image is present and that
 * has no flag for today. Control goes from doWork through fetchResults to NotificationHelper,
 * while NotificationPrefs keeps the flags that stop repeat alerts across runs. A failed fetch, or
 * an exception in the loop, asks WorkManager for a retry; runs outside active hours and completed
 * passes report success.
 */
package com.elvebex.app.notification

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elvebex.app.data.DrawResult
import com.elvebex.app.data.ResultsRepository
import com.elvebex.app.data.StateConfig
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

class ResultCheckWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    private val gson = Gson()

    override suspend fun doWork(): Result {
        // Skip during night hours (IST 21:00 - 09:00)
        if (!isWithinActiveHours()) {
            // Reporting success here keeps a retry from being queued outside active hours.
            return Result.success()
        }

        // Clean old notification flags
        NotificationPrefs.cleanOldEntries(appContext)

        try {
            val results = fetchResults() ?: return Result.retry()

            for (stateInfo in StateConfig.states) {
                // Only these three keys are looked up in the feed, so a configured state with any
                // other key, or one missing from the feed, is skipped.
                val stateResults = when (stateInfo.key) {
                    "bhutan" -> results["bhutan"]
                    "manipur" -> results["manipur"]
                    "nagaland" -> results["nagaland"]
                    else -> null
                } ?: continue

                for (drawTime in stateInfo.drawTimes) {
                    // Draws missing from the feed are skipped. For the others, the flag is set
                    // only after the notification call returns, so an exception escaping the post
                    // reaches the catch below and the draw stays unflagged for the retried run.
                    val drawResult = stateResults[drawTime.jsonKey] ?: continue

                    // Check if result has been published (image field exists = result live)
                    if (drawResult.image == null) continue

                    // Check if we already notified for this
                    if (NotificationPrefs.isNotified(appContext, stateInfo.key, drawTime.jsonKey)) continue

                    // Show notification
                    NotificationHelper.showResultNotification(
                        context = appContext,
                        stateKey = stateInfo.key,
                        stateName = stateInfo.displayName,
                        drawTime = drawTime.displayTime,
                        drawSubtitle = drawTime.subtitle,
                        imageUrl = drawResult.image,
                        // One ID per state and draw, so a draw published in a later run keeps the
                        // earlier draws' notifications.
                        notificationId = "${stateInfo.key}_${drawTime.jsonKey}".hashCode()
                    )

                    // Mark as notified
                    NotificationPrefs.markNotified(appContext, stateInfo.key, drawTime.jsonKey)
                }
            }

            return Result.success()
        } catch (e: Exception) {
            return Result.retry()
        }
    }

    private fun fetchResults(): Map<String, Map<String, DrawResult>>? {
        // A system property named by ResultsRepository.FEED_URL_PROPERTY overrides the built-in
        // URL. FORCE_NETWORK skips OkHttp's cache so a result published since the last run is not
        // missed.
        val request = Request.Builder()
            .url(System.getProperty(ResultsRepository.FEED_URL_PROPERTY) ?: RESULTS_URL)
            .header("User-Agent", "ElveBexApp/1.0 Android")
            .header("Accept", "application/json")
            .cacheControl(CacheControl.FORCE_NETWORK)
            .build()

        return try {
            val response = client.newCall(request).execute()
            // Any failure, including a missing body or malformed JSON, ends in null, which doWork
            // turns into a retry.
            val body = response.body?.string() ?: return null
            val mapType = object : TypeToken<Map<String, Map<String, DrawResult>>>() {}.type
            gson.fromJson(body, mapType)
        } catch (e: Exception) {
            null
        }
    }

    private fun isWithinActiveHours(): Boolean {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"))
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        // Active from 09:00 through 20:59. For example, at 20:45 the hour is 20 and the check
        // passes, while at 21:00 the hour is 21 and the run is skipped.
        return hour in 9..20
    }

    companion object {
        const val WORK_NAME = "result_check_worker"
        private const val RESULTS_URL = "https://results.example/results.json"
    }
}
