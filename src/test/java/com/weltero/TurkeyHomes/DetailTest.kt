/*
 * Robolectric tests that drive the listing detail screen the way a user does: start the app
 * against the backend stub, run a search, tap a result, then check the detail's texts, image
 * slider, sub-tabs, gallery and share intent. openFirst selects the backend and launches the app.
 * openDetail taps a row through tapRow and waits until the slider's adapter has pages. The gallery
 * test edits the shared current property in C in place before it builds a second gallery activity.
 */
package com.weltero.TurkeyHomes

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.weltero.TurkeyHomes.controller.GalleryActivity
import com.weltero.TurkeyHomes.controller.MainTabActivity
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.ListingScreens.drag
import com.weltero.TurkeyHomes.ListingScreens.drawn
import com.weltero.TurkeyHomes.ListingScreens.galleryFromSecondImage
import com.weltero.TurkeyHomes.ListingScreens.search
import com.weltero.TurkeyHomes.ListingScreens.shownDialog
import com.weltero.TurkeyHomes.ListingScreens.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailTest {

    /**
     * Returns the text as a plain String, so comparisons ignore spans; if no TextView has that id,
     * reading text throws.
     */
    private fun text(main: MainTabActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    /** Taps the result in row and waits until the detail's slider holds the listing's images. */
    private fun openDetail(main: MainTabActivity, list: RecyclerView, row: Int = 0): ViewPager {
        tapRow(list, row)
        // The detail fragment inflates after the tap, so the pager is looked up only once it
        // exists.
        val pager = AppHost.waitFor { main.findViewById<ViewPager>(R.id.detailSliderViewPager) }
        // The detail can show before its images arrive; takeIf turns a zero count into null, so
        // waiting goes on until at least one page is in the adapter.
        AppHost.waitFor { pager.adapter?.count?.takeIf { it > 0 } }
        return pager
    }

    private fun openFirst(): Pair<MainTabActivity, ViewPager> {
        AppHost.useBackend()
        val main = AppHost.launch()
        return main to openDetail(main, search(main))
    }

    /**
     * A row's view holder exists only once the row is bound, so the click waits for it rather than
     * failing on null.
     */
    private fun tapRow(list: RecyclerView, row: Int) = AppHost.waitFor { list.findViewHolderForAdapterPosition(row) }.itemView.performClick()

    @Test
    fun detailShowsListingSliderCounterArrowsAndSubTabs() {
        val (main, pager) = openFirst()
        // The first result has three images, and the counter is 1-based: page 0 reads "1 of 3".
        assertEquals(3, pager.adapter!!.count)
        assertEquals("£145,000", text(main, R.id.detailPriceTextView))
        assertEquals(main.getString(R.string.search_apartment), text(main, R.id.detailTypePropertyTextView))
        assertEquals(main.getString(R.string.antalya), text(main, R.id.detailLocationTextView))
        // A listing that is not sold keeps the status badge hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.detailStatusView).visibility)
        assertEquals("1 of 3", text(main, R.id.detailSliderCounterTextView))

        // The right arrow moves the pager from index 0 to 1, so the counter becomes "2 of 3"; the
        // left arrow brings it back to "1 of 3".
        main.findViewById<View>(R.id.detailRightArrowView).performClick()
        AppHost.waitFor { pager.currentItem.takeIf { it == 1 } }
        AppHost.waitFor { text(drawn(main), R.id.detailSliderCounterTextView).takeIf { it == "2 of 3" } }
        main.findViewById<View>(R.id.detailLeftArrowView).performClick()
        AppHost.waitFor { text(drawn(main), R.id.detailSliderCounterTextView).takeIf { it == "1 of 3" } }

        // The details sub-tab shows first, holding the reference code; tapping Description swaps
        // in the description view, and tapping Details brings the facilities view back.
        assertEquals("TH0101", text(main, R.id.facilitiesRefCodeTextView))
        main.findViewById<View>(R.id.detailDescriptionContainerView).performClick()
        AppHost.waitFor { main.findViewById<TextView>(R.id.descriptionShortDescriptionTextView) }
        assertEquals("Apartment with 2 bedrooms in Konyaalti", text(main, R.id.descriptionShortDescriptionTextView))
        main.findViewById<View>(R.id.detailDetailsContainerView).performClick()
        AppHost.waitFor { main.findViewById<TextView>(R.id.facilitiesRefCodeTextView) }
    }

    @Test
    fun priceOnApplicationAndSoldBadge() {
        AppHost.useBackend()
        val main = AppHost.launch()
        val list = search(main)
        // The sort button opens a dialog of orders, and tapping one re-sorts the list already
        // shown.
        main.findViewById<View>(R.id.searchResultSortNavBarImageBtn).performClick()
        shownDialog().tap("Price: low to high")
        // Cheapest first: the price-on-application villa in Kalkan, then the sold land in Yalova.
        AppHost.waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.searchResultPriceTextView)?.text?.takeIf { it == "POA" } }
        openDetail(main, list)
        assertEquals("POA", text(main, R.id.detailPriceTextView))
        assertEquals(main.getString(R.string.kalkan), text(main, R.id.detailLocationTextView))
        // Back returns to the results; tapping row 1 then opens the second-cheapest listing, the
        // sold land.
        main.findViewById<View>(R.id.detailBackNavBarTextView).performClick()
        drag(list, 300f)
        tapRow(list, 1)
        // The status view turns visible only when the sold listing's detail has loaded, so this
        // wait also waits for the detail.
        AppHost.waitFor { main.findViewById<View>(R.id.detailStatusView)?.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(main.getString(R.string.status_sold), text(main, R.id.detailStatusTextView))
        // A sold listing hides the enquiry button.
        assertEquals(View.GONE, main.findViewById<View>(R.id.detailEnquiryBtnView).visibility)
        assertEquals(main.getString(R.string.search_land_for_sale), text(main, R.id.detailTypePropertyTextView))
    }

    @Test
    fun locationSubTabShowsDistances() {
        val (main, _) = openFirst()
        // The Location sub-tab fills in the distances to town, beach and airport, in that order.
        main.findViewById<View>(R.id.detailLocationContainerView).performClick()
        AppHost.waitFor { main.findViewById<TextView>(R.id.mapDistanceToTownTextView) }
        assertEquals(listOf("1.5 km", "290 m", "15 km"), listOf(R.id.mapDistanceToTownTextView,
            R.id.mapDistanceToBeachTextView, R.id.mapDistanceToAirportTextView).map { text(main, it) })
        assertEquals(main.getString(R.string.map_town), text(main, R.id.mapTownTextView))
        // The map's own fragment is in place; without Play services it shows no tiles.
        assertNotNull(main.findViewById<View>(R.id.map))
    }

    @Test
    fun tappingSliderImageOpensGalleryAtThatImage() {
        val (main, pager) = openFirst()
        // The gallery gets all three slider images and opens at index 1, the image that was
        // tapped.
        val gallery = galleryFromSecondImage(main, pager)
        assertEquals(3, gallery.detailSliderViewPager.adapter!!.count)
        assertEquals(1, gallery.detailSliderViewPager.currentItem)
        // An image that can't be fetched (a broken link) is left out; the others still show.
        C.property!!.images[2] = AppHost.backendUrl + "images/missing.png"
        // The intent carries no extras, yet the gallery shows the listing's images, so it reads
        // them from C.property, where one link was just broken.
        val broken = Robolectric.buildActivity(GalleryActivity::class.java, Intent(main, GalleryActivity::class.java)).setup().get()
        // The count falls from 3 to 2 once the failed fetch is dropped.
        AppHost.waitFor { broken.detailSliderViewPager.adapter!!.count.takeIf { it == 2 } }
    }

    @Test
    fun shareSendsCurrentImageWithListingLink() {
        // A share target, as a phone has one.
        val share = ComponentName("org.example.share", "org.example.share.ShareActivity")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(share)
            addIntentFilterForActivity(share, IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*") })
        }
        val (main, _) = openFirst()
        // The right text in the nav bar is the share button.
        main.findViewById<View>(R.id.detailRightNavBarTextView).performClick()
        // nextStartedActivity removes each intent it returns, so any started intent that is not
        // ACTION_SEND is consumed and skipped.
        val sent = AppHost.waitFor { shadowOf(main).nextStartedActivity?.takeIf { it.action == Intent.ACTION_SEND } }
        // The shared text is the listing's title line, a newline, then its link.
        assertEquals("2 bedroom apartment in Konyaalti, Antalya\nhttps://listings.example/property/1/apartment-konyaalti-th0101",
            sent.getStringExtra(Intent.EXTRA_TEXT))
        // The image went to the phone's pictures first.
        assertTrue(sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()))
    }
}
