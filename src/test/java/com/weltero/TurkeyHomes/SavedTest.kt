/*
 * An end-to-end test of the saved tab. It saves every loaded search result with the results
 * nav-bar button, then checks paging, opening a saved listing's detail and gallery, unsaving one
 * with its heart, emptying the list with the trash button, and the empty-list alert that leads
 * back to search. savedCount counts SQLPropertySaved rows in an Exposed transaction, so each step
 * is checked in the database as well as in the list.
 */
package com.weltero.TurkeyHomes

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.weltero.TurkeyHomes.model.SQLPropertySaved
import org.jetbrains.exposed.sql.transactions.transaction
import com.weltero.TurkeyHomes.ListingScreens.drag
import com.weltero.TurkeyHomes.ListingScreens.galleryFromSecondImage
import com.weltero.TurkeyHomes.ListingScreens.search
import com.weltero.TurkeyHomes.ListingScreens.shownDialog
import com.weltero.TurkeyHomes.ListingScreens.tap
import com.weltero.TurkeyHomes.ListingScreens.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SavedTest {

    private fun savedCount() = transaction { SQLPropertySaved.all().count() }

    @Test
    fun savedTabPagesHeartRemovesOneTrashEmptiesAndAlertGoesToSearch() {
        AppHost.useBackend()
        val main = AppHost.launch()
        val results = search(main)
        // The drag loads the next page, so the results hold 20 items, two pages of 10 as the saved
        // list later shows.
        drag(results)
        AppHost.waitFor { results.adapter!!.itemCount.takeIf { it == 20 } }
        main.findViewById<View>(R.id.searchResultRightNavBarImageBtn).performClick()
        // Confirming the dialog saves all 20 loaded results; waiting on the row count covers the
        // writes.
        shownDialog().tap(main.getString(R.string.search_results_yes))
        AppHost.waitFor { savedCount().takeIf { it == 20 } }

        main.navigateToTab(1)
        val list = AppHost.waitFor { main.findViewById<RecyclerView>(R.id.savedRecyclerView)?.takeIf { it.childCount > 0 } }
        // The saved list first shows one page of 10, and a drag brings it to 20.
        assertEquals(10, list.adapter!!.itemCount)
        drag(list)
        AppHost.waitFor { list.adapter!!.itemCount.takeIf { it == 20 } }

        // A saved listing opens its detail with the images stored in the database.
        val row = AppHost.waitFor { list.findViewHolderForAdapterPosition(9) }.itemView
        row.performClick()
        // Waiting for more than one page makes sure the stored images are in, not just an empty
        // adapter.
        val pager = AppHost.waitFor { main.findViewById<ViewPager>(R.id.detailSliderViewPager)?.takeIf { (it.adapter?.count ?: 0) > 1 } }
        assertEquals(row.findViewById<TextView>(R.id.savedPriceTextView).text, main.findViewById<TextView>(R.id.detailPriceTextView).text)
        assertEquals("1 of ${pager.adapter!!.count}", main.findViewById<TextView>(R.id.detailSliderCounterTextView).text.toString())
        // Its gallery opens at the image tapped in the slider.
        assertEquals(1, galleryFromSecondImage(main, pager).detailSliderViewPager.currentItem)
        main.findViewById<View>(R.id.detailBackNavBarTextView).performClick()
        // waitFor needs a non-null result, so the if-expression yields true once the slider is
        // gone and null until then.
        AppHost.waitFor { if (main.findViewById<View>(R.id.detailSliderViewPager) == null) true else null }

        // Unsaving takes effect at once: the list and the database both drop from 20 to 19 with no
        // wait.
        row.findViewById<View>(R.id.savedHeartView).performClick()
        assertEquals(19, list.adapter!!.itemCount)
        assertEquals(19, savedCount())

        main.findViewById<View>(R.id.savedRightNavBarImageBtn).performClick()
        val ask = shownDialog()
        assertTrue(ask.texts().contains(main.getString(R.string.saved_do_you_want_to_delete_all_properties_from_current_list)))
        ask.tap(main.getString(R.string.saved_results_yes))
        // The empty-list alert is a second dialog, so waiting for one that is not the confirmation
        // skips the dialog just tapped.
        val none = AppHost.waitFor { shownDialog().takeIf { it != ask } }
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(0, savedCount())
        assertTrue(none.texts().contains(main.getString(R.string.saved_alert_not_found_saved_properties)))
        none.tap(main.getString(R.string.saved_ok))
        // OK leaves the empty saved tab for the search form at tab 0.
        AppHost.waitFor { main.findViewById<View>(R.id.searchSearchBtnView) }
        assertEquals(0, main.findViewById<TabLayout>(R.id.maintabLayout).selectedTabPosition)
    }
}
