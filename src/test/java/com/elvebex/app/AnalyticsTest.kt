/*
 * Checks that tapping a state card and the Check Online button each log a Firebase Analytics
 * event. It turns on verbose logging for the "FA" tag and searches the captured Robolectric log
 * for the event lines. The test stands in for Google Play services by binding the measurement
 * service by hand and serves the stub feed so the home screen has cards. It polls because the
 * events are logged asynchronously.
 */
package com.elvebex.app

import android.content.ComponentName
import android.content.Intent
import android.util.Log
import android.widget.LinearLayout
import com.google.android.gms.measurement.AppMeasurementService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Firebase Analytics keeps one instance per JVM, bound to the first test's application: this class holds the one
 * test that reads its log, and surefire gives each class its own JVM.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    @Test
    fun stateTapsAndCheckOnlineAreLoggedToFirebaseAnalytics() {
        // Without the verbose level for "FA", the event lines that the assertion looks for are not
        // captured.
        ShadowLog.setLoggable("FA", Log.VERBOSE)
        val application = shadowOf(RuntimeEnvironment.getApplication())
        application.grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE")
        // On a device Google Play services binds the measurement service; here the test plays that part.
        val service = Robolectric.setupService(AppMeasurementService::class.java)
        application.setComponentNameAndServiceForBindService(
            ComponentName(app, AppMeasurementService::class.java),
            service.onBind(Intent("com.google.android.gms.measurement.START"))
        )
        val server = serveStubFeed()
        val activity = launchApp().get()
        // Two requests: the fetch made when the home view is created and the one made on resume.
        awaitFeed(server, 2)

        // Child 2 is the third card, which the feed shows as Bhutan, hence state=bhutan in the
        // expected line.
        activity.findViewById<LinearLayout>(R.id.state_cards_container).getChildAt(2).performClick()
        activity.findViewById<android.view.View>(R.id.btn_check_online).performClick()

        awaitMain("both events in the Firebase log") {
            val logged = ShadowLog.getLogsForTag("FA").map { it.msg }
            logged.any { it.contains("Logging event: origin=app,name=select_state") && it.contains("state=bhutan") } &&
                logged.any { it.contains("Logging event: origin=app,name=check_online") }
        }
    }
}
