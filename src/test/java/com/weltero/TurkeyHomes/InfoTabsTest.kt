/*
 * Tests for the buyer's guide (tab 2) and about-us (tab 3) tabs. tapLink finds the one
 * ClickableSpan in a TextView's Spanned text and calls onClick on it directly, as a tap on the
 * link would; single() fails if the text has no link or more than one.
 */
package com.weltero.TurkeyHomes

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.weltero.TurkeyHomes.controller.AboutUsFragment
import com.weltero.TurkeyHomes.controller.ContactFragment
import com.weltero.TurkeyHomes.controller.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoTabsTest {

    private fun tapLink(main: MainTabActivity, id: Int) {
        val view = main.findViewById<TextView>(id)
        (view.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }.onClick(view)
    }

    @Test
    fun buyersGuideShowsTheHtmlGuide() {
        AppHost.useBackend()
        val main = AppHost.launch()
        main.navigateToTab(2)
        main.shown()
        // The guide's HTML is rendered into styled text: no raw "<" is left and at least one
        // StyleSpan is present.
        val guide = main.findViewById<TextView>(R.id.buyersEditText).text as Spanned
        assertTrue(guide.startsWith("Buying a property in Turkey"))
        assertFalse(guide.contains("<"))
        assertTrue(guide.getSpans(0, guide.length, StyleSpan::class.java).isNotEmpty())
    }

    @Test
    fun aboutUsTextsAndLinksOpenTheBrowserOrTheContactTab() {
        AppHost.useBackend()
        val main = AppHost.launch()
        main.navigateToTab(3)
        main.waitShown<AboutUsFragment>()
        assertEquals(main.getString(R.string.about_title1), main.text(R.id.aboutMainTextView))
        assertEquals(main.getString(R.string.about_subtitle1), main.text(R.id.aboutMainSubTextView))

        // This link starts an ACTION_VIEW intent, which opens the browser.
        tapLink(main, R.id.aboutMainSubTextView2)
        val browse = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://www.example.com/properties", browse.dataString)

        // This link switches tabs instead of starting an activity; Contact is at index 4.
        tapLink(main, R.id.aboutMainSubTextView4)
        main.waitShown<ContactFragment>()
        assertEquals(4, main.findViewById<TabLayout>(R.id.maintabLayout).selectedTabPosition)
    }
}
