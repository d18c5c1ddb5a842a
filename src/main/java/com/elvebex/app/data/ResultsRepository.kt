/*
 * Fetches the results feed asynchronously, parses it with Gson into AllResults and keeps the last
 * good parse in memory. If the network fails, or reading or parsing throws, the cached results go
 * to onSuccess when they exist, otherwise onError is called. Callbacks run on an OkHttp background
 * thread, not on the caller's thread.
 */
package com.elvebex.app.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object ResultsRepository {

    private const val RESULTS_URL = "https://draw-feed.example/results.json"

    /** JVM system property that, when set, replaces both feed URLs (here and in ResultCheckWorker). */
    const val FEED_URL_PROPERTY = "elvebex.feed.url"

    /**
     * Volatile so that a value written on the OkHttp callback thread is seen by readers on other
     * threads.
     */
    @Volatile
    private var cachedResults: AllResults? = null

    @Volatile
    private var lastFetchTime: Long = 0L

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    private val gson = Gson()

    interface ResultsCallback {
        fun onSuccess(results: AllResults)
        fun onError(error: String)
    }

    fun getCachedResults(): AllResults? = cachedResults

    fun fetchResults(callback: ResultsCallback, forceRefresh: Boolean = true) {
        // Every request goes to the network because of FORCE_NETWORK, and the system property,
        // when set, replaces the built-in URL.
        val request = Request.Builder()
            .url(System.getProperty(FEED_URL_PROPERTY) ?: RESULTS_URL)
            .header("User-Agent", "ElveBexApp/1.0 Android")
            .header("Accept", "application/json")
            .cacheControl(CacheControl.FORCE_NETWORK)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val cached = getCachedResults()
                if (cached != null) {
                    callback.onSuccess(cached)
                } else {
                    callback.onError(e.message ?: "Network error")
                }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val json = response.body?.string()
                    // A missing body reports an error without falling back to the cache.
                    if (json == null) {
                        callback.onError("Empty response")
                        return
                    }

                    // Parse into a map keyed by state, then pick out each known state
                    val type = object : TypeToken<Map<String, Map<String, DrawResult>>>() {}.type
                    // Top-level keys other than the three states are dropped, and a state absent
                    // from the JSON becomes null.
                    val rawMap: Map<String, Map<String, DrawResult>> = gson.fromJson(json, type)

                    val allResults = AllResults(
                        nagaland = rawMap["nagaland"],
                        manipur = rawMap["manipur"],
                        bhutan = rawMap["bhutan"]
                    )

                    // The cache and its timestamp change only after a successful parse, and before
                    // the callback runs.
                    cachedResults = allResults
                    lastFetchTime = System.currentTimeMillis()

                    // If onSuccess itself throws, the catch below runs and delivers the cached
                    // results or onError a second time.
                    callback.onSuccess(allResults)
                } catch (e: Exception) {
                    val cached = getCachedResults()
                    if (cached != null) {
                        callback.onSuccess(cached)
                    } else {
                        callback.onError("Parse error: ${e.message}")
                    }
                }
            }
        })
    }

    /**
     * With the cache cleared, the next failed fetch calls onError instead of returning the old
     * results.
     */
    fun clearCache() {
        cachedResults = null
        lastFetchTime = 0L
    }
}
