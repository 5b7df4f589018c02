/*
 * Checks what the splash screen (LaunchActivity) leaves behind and when it hands over to the tabs.
 * It stores a country in the CountryInfo preferences: the backend's answer when online, Indonesia
 * when the network has no capabilities. The search tab then shows the matching currency sign. It
 * starts MainTabActivity only while the splash is resumed.
 */
package com.weltero.TurkeyHomes

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.weltero.TurkeyHomes.controller.LaunchActivity
import com.weltero.TurkeyHomes.controller.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    /**
     * This returns null until the splash has written the country, which is what the leaving test
     * waits on before pausing.
     */
    private fun country() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("CountryInfo", Context.MODE_PRIVATE).getString("countryValue", null)

    @Test
    fun onlineStoresTheBackendsCountryAndItsCurrency() {
        AppHost.useBackend()
        val main = AppHost.launch()
        assertEquals("United Kingdom", country())
        main.shown()
        assertEquals("£", main.text(R.id.searchCurrencyTextView))
    }

    @Test
    fun leavingTheSplashPutsOffTheTabsWhichThenReplaceIt() {
        AppHost.useBackend()
        val context = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(LaunchActivity::class.java, context.packageManager.getLaunchIntentForPackage(context.packageName)).setup()
        AppHost.waitFor { country() }
        splash.pause()
        // Three seconds of main-looper time pass while the splash is paused, and no activity may
        // start during them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(splash.get()).nextStartedActivity)
        splash.resume()
        assertEquals(MainTabActivity::class.java.name, AppHost.waitFor { shadowOf(splash.get()).nextStartedActivity }.component!!.className)
        assertTrue(splash.get().isFinishing) // back from the tabs leaves the app
        // A second idle after the hand-over shows that the tabs are started once and not again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }

    @Test
    fun offlineStoresIndonesiaAndStillOpensTheTabs() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The active network's capabilities are replaced with empty ones, so the network reports
        // no transport and no internet capability.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        AppHost.useBackend()
        val main = AppHost.launch()
        assertEquals("Indonesia", country())
        main.shown()
        assertEquals("$", main.text(R.id.searchCurrencyTextView))
    }
}
