/*
 * Drives the search results screen end to end under Robolectric, checking it against the stub
 * backend's Listings. ListingScreens holds the user steps: searching, dragging the list, finding
 * the dialog on screen and its buttons, and paging the detail slider into the gallery.
 * SearchResultsTest combines these steps. Each test calls AppHost.useBackend() and then
 * AppHost.launch(). It then compares the adapter's property ids with Listings.all, covering
 * paging, the sort sheet, the no-match alert and hearts. The hearts are checked through the saved
 * rows they write to the local database, read back in an Exposed transaction.
 */
package com.weltero.TurkeyHomes

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.weltero.TurkeyHomes.ListingScreens.buttons
import com.weltero.TurkeyHomes.ListingScreens.drag
import com.weltero.TurkeyHomes.ListingScreens.search
import com.weltero.TurkeyHomes.ListingScreens.shownDialog
import com.weltero.TurkeyHomes.ListingScreens.tap
import com.weltero.TurkeyHomes.ListingScreens.texts
import com.weltero.TurkeyHomes.adapter.SearchResultsAdapter
import com.weltero.TurkeyHomes.controller.GalleryActivity
import com.weltero.TurkeyHomes.controller.MainTabActivity
import com.weltero.TurkeyHomes.model.SQLImageBinary
import com.weltero.TurkeyHomes.model.SQLImagesBinary
import com.weltero.TurkeyHomes.model.SQLPropertiesSaved
import com.weltero.TurkeyHomes.model.SQLPropertySaved
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.jetbrains.exposed.sql.transactions.transaction
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.backend.Listings

/** Steps a user takes on the results, detail and saved screens, shared by their tests. */
object ListingScreens {
    /** Taps the search tab's Search button (after typing keyword, if given) and waits for the first rows. */
    fun search(main: MainTabActivity, keyword: String? = null): RecyclerView {
        // The keyword is typed before the click so that this search sends it; with a null keyword
        // the field keeps whatever text it had.
        keyword?.let { main.findViewById<AppCompatEditText>(R.id.searchKeywordTextField).setText(it) }
        main.findViewById<View>(R.id.searchSearchBtnView).performClick()
        val list = AppHost.waitFor { main.findViewById<RecyclerView>(R.id.searchResultsRecyclerView) }
        // Rows are awaited only when no keyword is given, because a keyword may match nothing;
        // then the no-match alert shows instead and no row would ever appear.
        if (keyword == null) AppHost.waitFor { list.childCount.takeIf { it > 0 } }
        return list
    }

    /** A user's finger dragging the list upwards by distance (by default past its end), resting before it lifts (no fling). */
    fun drag(list: RecyclerView, distance: Float = 10000f) {
        // Every event shares downTime t. The 20 moves step y up from 300 by distance/20, 10 ms
        // apart; with the default 10000 that is 500 px a step, ending at y = -9700 at t+200.
        val t = SystemClock.uptimeMillis()
        val x = list.width / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300f, 0))
        for (i in 1..20) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 300f - i * distance / 20, 0))
        // This move repeats the last position 700 ms after the previous one, so the velocity
        // measured at the lift is near zero and the up at t+1000 starts no fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, 300f - distance, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 300f - distance, 0))
    }

    /** The AlertView dialog on screen: a Dialog whose actions are plain Buttons. */
    fun shownDialog(): Dialog = AppHost.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }

    /**
     * The sort test compares this list in order, so it relies on tree() yielding the buttons in
     * the order the dialog added them.
     */
    fun Dialog.buttons(): List<Button> = window!!.decorView.tree().filterIsInstance<Button>()

    /**
     * Only visible views count, so a title or message that AlertView hid with GONE because it was
     * empty is left out.
     */
    fun Dialog.texts(): List<String> = window!!.decorView.tree().filter { it is TextView && it !is Button && it.visibility == View.VISIBLE }.map { (it as TextView).text.toString() }

    /**
     * first throws NoSuchElementException when no button has exactly this title.
     */
    fun Dialog.tap(title: String) = buttons().first { it.text.toString() == title }.performClick()

    /** Draws the screen as a device's display does every frame (Robolectric draws none), so the slider's scroll runs. */
    fun drawn(main: MainTabActivity) = main.window.decorView.let {
        // The bitmap is thrown away; drawing is done only for its side effects. createBitmap
        // throws if the decor view has not been laid out yet, since its width or height would then
        // be 0.
        it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)))
        main
    }

    /** Moves the detail's slider to its second image, taps that image and starts the gallery it asks for there. */
    fun galleryFromSecondImage(main: MainTabActivity, pager: ViewPager): GalleryActivity {
        main.findViewById<View>(R.id.detailRightArrowView).performClick()
        // The page on screen once the slider has moved to the second image.
        AppHost.waitFor { drawn(main); (0 until pager.childCount).map(pager::getChildAt).firstOrNull { it.left == pager.scrollX && it.left > 0 } }.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, intent.component!!.className)
        // Position 1 is the zero-based index of the second image.
        assertEquals(1, intent.getIntExtra("position", -1))
        // The gallery is built from the very intent the detail started. The wait ends only when
        // its slider holds as many pages as the detail's, so the caller gets a fully loaded
        // gallery.
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        AppHost.waitFor { gallery.detailSliderViewPager.adapter!!.count.takeIf { it == pager.adapter!!.count } }
        return gallery
    }

}

@RunWith(RobolectricTestRunner::class)
class SearchResultsTest {

    /**
     * The ids come in the adapter's current order, which is what the paging and sorting assertions
     * compare.
     */
    private fun ids(list: RecyclerView) = (list.adapter as SearchResultsAdapter).properties.map { it.id }

    /**
     * Returns null when the listing has no SQLPropertySaved row. Otherwise it returns the image
     * bytes of every SQLImageBinary linked to that saved row, which can be an empty list.
     */
    private fun savedRows(id: Int): List<ByteArray>? = transaction {
        SQLPropertySaved.find { SQLPropertiesSaved.idProperty eq id }.firstOrNull()
            ?.let { saved -> SQLImageBinary.find { SQLImagesBinary.property eq saved.id }.map { it.image } }
    }

    @Test
    fun searchListsPagesOnDragAndSortsByMenu() {
        AppHost.useBackend()
        val main = AppHost.launch()
        val list = search(main)
        // The first page is the first 10 listings in backend order. One drag past the end brings
        // it to 20 rows, and a second drag brings every listing.
        assertEquals(Listings.all.take(10).map { it["id"].asInt }, ids(list))
        drag(list)
        AppHost.waitFor { list.adapter!!.itemCount.takeIf { it == 20 } }
        drag(list)
        AppHost.waitFor { list.adapter!!.itemCount.takeIf { it == Listings.all.size } }
        // The last listing, a plot with no photos yet, is listed without one.
        list.scrollToPosition(Listings.all.size - 1)
        // scrollToPosition only requests the scroll; the holder exists after the next layout pass,
        // hence the wait.
        val plot = AppHost.waitFor { list.findViewHolderForAdapterPosition(Listings.all.size - 1) }
        // A null drawable means nothing at all was set, not even a placeholder.
        assertNull(plot.itemView.findViewById<ImageView>(R.id.searchResultPropertyImageView).drawable)

        main.findViewById<View>(R.id.searchResultSortNavBarImageBtn).performClick()
        val sheet = shownDialog()
        // The sheet's buttons are compared in order, so this fixes both the labels and their
        // sequence.
        assertEquals(listOf("Best pick", "Newest", "Most viewed", "Price: low to high", "Price: high to low"),
            sheet.buttons().map { it.text.toString() })
        sheet.tap("Price: low to high")
        // sortedBy is stable, so listings with equal GBP prices keep their backend order here.
        val cheapest = Listings.all.sortedBy { Listings.priceIn(it, "GBP") }.take(10).map { it["id"].asInt }
        AppHost.waitFor { ids(list).takeIf { it == cheapest } }
        // Best pick goes back to the backend's own order.
        main.findViewById<View>(R.id.searchResultSortNavBarImageBtn).performClick()
        shownDialog().tap("Best pick")
        AppHost.waitFor { ids(list).takeIf { it == Listings.all.take(10).map { it["id"].asInt } } }
    }

    @Test
    fun keywordWithNoMatchShowsNoneFoundAndGoesBack() {
        AppHost.useBackend()
        val main = AppHost.launch()
        // A keyword is passed, so search returns without waiting for rows.
        search(main, "nosuchplace")
        val alert = shownDialog()
        assertTrue(alert.texts().contains(main.getString(R.string.search_results_alert_no_found_properties)))
        alert.tap(main.getString(R.string.search_results_ok))
        // The lambda yields true only once the results list has left the view hierarchy, that is,
        // once OK has taken the user back from the results.
        AppHost.waitFor { if (main.findViewById<View>(R.id.searchResultsRecyclerView) == null) true else null }
    }

    @Test
    fun heartStoresListingWithItsImagesHeartAgainRemovesSaveAllStoresEvery() {
        AppHost.useBackend()
        val main = AppHost.launch()
        val list = search(main)
        val first = Listings.all[0]
        // Position 0 holds Listings.all[0] because the unsorted first page keeps backend order.
        val heart = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.searchResultHeartView)
        heart.performClick()
        val images = AppHost.waitFor { savedRows(first["id"].asInt) }
        // The stored bytes must equal each of the listing's pictures, in the order of its images
        // array.
        assertEquals(first["images"].asJsonArray.map { it.asString }.map { Listings.picture(it)!!.toList() }, images.map { it.toList() })

        heart.performClick()
        // This is checked without waiting, so the removal must be complete when performClick
        // returns.
        assertNull(savedRows(first["id"].asInt))

        main.findViewById<View>(R.id.searchResultRightNavBarImageBtn).performClick()
        shownDialog().tap(main.getString(R.string.search_results_yes))
        // After Yes, every listing on the first page must have a saved row. The lambda yields null
        // until all ten do.
        AppHost.waitFor { Listings.all.take(10).map { it["id"].asInt }.takeIf { ids -> ids.all { savedRows(it) != null } } }
        // The rows show saved, so a heart now removes the listing rather than storing it twice.
        AppHost.waitFor { list.findViewHolderForAdapterPosition(0) }.itemView.findViewById<View>(R.id.searchResultHeartView).performClick()
        assertNull(savedRows(first["id"].asInt))
    }
}
