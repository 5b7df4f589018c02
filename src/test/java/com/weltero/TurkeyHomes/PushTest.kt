/*
 * Tests for how FirebasePushService handles an incoming message. receivePush builds the service
 * and passes it a message carrying title and message data. With a saved alert and a logged-in
 * user, the push posts a notification on channel "th_01" and sets showPush on the live
 * MainTabActivity, and tapping the notification leads to the alert's search results. Without
 * saveAlert and logIn, nothing is shown and nothing is flagged.
 */
package com.weltero.TurkeyHomes

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.messaging.RemoteMessage
import com.weltero.TurkeyHomes.controller.MainTabActivity
import com.weltero.TurkeyHomes.controller.SearchResultsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private fun receivePush() = Robolectric.buildService(FirebasePushService::class.java).create().get().onMessageReceived(
        RemoteMessage.Builder("x@fcm").addData("title", "New homes").addData("message", "Listings match your alert").build())

    private fun notifications(main: MainTabActivity) = shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun withATokenThePushNotifiesAndItsTapShowsTheAlertsListings() {
        AlertsTest.saveAlert()
        val main = Screen.openTab5()
        Screen.logIn(main)
        // A screen destroyed meanwhile (as on rotation) no longer listens.
        val gone = Robolectric.buildActivity(MainTabActivity::class.java).setup().destroy().get()
        receivePush()
        // Idling the main looper delivers the broadcast posted by the service before showPush is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.showPush) // the "push_notification" broadcast came in
        assertFalse(gone.showPush)
        val shown = notifications(main).single()
        assertEquals("th_01", shown.channelId)
        assertEquals(listOf("New homes", "Listings match your alert"),
            listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { shown.extras.getCharSequence(it)?.toString() })

        assertTrue(shadowOf(shown.contentIntent).isImmutable) // Android 12+ rejects one without a mutability flag
        // Sending the notification's PendingIntent records the started intent on the application's
        // shadow, where it is read back.
        shown.contentIntent.send()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainTabActivity::class.java.name, started.component!!.className)
        // SINGLE_TOP on the MainTabActivity on top: Android pauses it, hands it the intent and resumes it.
        val host = InstrumentationRegistry.getInstrumentation()
        host.callActivityOnPause(main)
        host.callActivityOnNewIntent(main, started)
        host.callActivityOnResume(main)
        // The replayed intent has to bring up search results with at least one listing for the
        // saved alert.
        val results = Screen.on<SearchResultsFragment>(main)
        assertTrue(AlertsTest.listed(results) > 0)
    }

    @Test
    fun withoutATokenThePushDoesNothing() {
        val main = Screen.openTab5()
        receivePush()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.showPush)
        assertTrue(notifications(main).isEmpty())
    }
}
