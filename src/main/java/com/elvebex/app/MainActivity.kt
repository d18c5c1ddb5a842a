/*
 * Sets up the launch screen. onCreate sets the layout, starts analytics and the notification
 * channel, and puts HomeFragment in its container on a fresh start. It keeps one periodic
 * ResultCheckWorker enqueued under a fixed unique name, every 15 minutes, which is WorkManager's
 * shortest period. On Android 13 and later it asks for the notification permission if it is
 * missing.
 */
package com.elvebex.app

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.elvebex.app.notification.NotificationHelper
import com.elvebex.app.notification.ResultCheckWorker
import java.util.concurrent.TimeUnit

/**
 * The launcher: shows HomeFragment and sets up analytics, the notification channel and the
 * background result check.
 */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Both calls run on every creation, including re-creation after a configuration change.
        AnalyticsHelper.init(this)
        NotificationHelper.createNotificationChannel(this)

        // A re-created activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, HomeFragment())
                .commit()
        }

        // KEEP leaves work that is already enqueued, and its schedule, as it is.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            ResultCheckWorker.WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<ResultCheckWorker>(15, TimeUnit.MINUTES).build()
        )

        // POST_NOTIFICATIONS is a runtime permission only from TIRAMISU on, so older versions skip
        // the request, and the request is made again on each launch until it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
    }
}
