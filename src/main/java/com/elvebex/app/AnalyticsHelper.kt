package com.elvebex.app

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Centralized Firebase Analytics helper.
 *
 * Initialized once via [init] so that any screen/event can be tracked
 * from anywhere without passing a context around.
 */
object AnalyticsHelper {

    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun init(context: Context) {
        if (firebaseAnalytics == null) {
            // The application context keeps this singleton from holding on to an Activity, and the
            // null check makes any later call to init do nothing.
            firebaseAnalytics = FirebaseAnalytics.getInstance(context.applicationContext)
        }
    }

    /**
     * Track a screen view.
     */
    fun logScreenView(screenName: String, screenClass: String) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
        }
        // Before init runs, the safe call drops every event without any error. This applies to all
        // three logging methods.
        firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /**
     * Track a custom event with optional params.
     */
    fun logEvent(eventName: String, params: Bundle? = null) {
        firebaseAnalytics?.logEvent(eventName, params)
    }

    /**
     * Convenience: track event with simple key-value pairs.
     */
    fun logEvent(eventName: String, vararg pairs: Pair<String, String>) {
        // When no pairs are passed, the event is logged with a null bundle rather than an empty
        // one.
        val bundle = if (pairs.isNotEmpty()) {
            Bundle().apply {
                pairs.forEach { (key, value) -> putString(key, value) }
            }
        } else null
        firebaseAnalytics?.logEvent(eventName, bundle)
    }
}
