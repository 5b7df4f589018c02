/*
 * Launches the app against the backend stub and checks that the main screen has six tabs whose
 * titles, read from each tab's custom view, match the string resources in order.
 */
package com.weltero.TurkeyHomes

import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherReachesTheSixTabs() {
        AppHost.useBackend()
        val main = AppHost.launch()
        val tabs = main.findViewById<TabLayout>(R.id.maintabLayout)
        assertEquals(6, tabs.tabCount)
        // Each tab must carry a custom view with a tabText field, or the !! fails.
        val titles = (0 until 6).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tabText).text.toString() }
        assertEquals(listOf(R.string.tab_bar_search, R.string.tab_bar_saved, R.string.tab_bar_buyer_s_guide,
            R.string.tab_bar_about, R.string.tab_bar_contact, R.string.tab_bar_settings).map { main.getString(it) }, titles)
    }
}
