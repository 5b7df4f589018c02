package com.weltero.TurkeyHomes

import android.content.Context
import android.net.ConnectivityManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class SplashTest {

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
    fun offlineStoresIndonesiaAndStillOpensTheTabs() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        AppHost.useBackend()
        val main = AppHost.launch()
        assertEquals("Indonesia", country())
        main.shown()
        assertEquals("$", main.text(R.id.searchCurrencyTextView))
    }
}
