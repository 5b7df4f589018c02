/*
 * Tests for the search form on tab 0: choices that persist across launches, the currency picker's
 * check marks, switching language (which recreates the activity), touch on the price range slider,
 * and the rating dialog on the third start. openPicker taps a button and waits until the picker's
 * RecyclerView has laid out exactly the expected number of rows, so that getChildAt can index
 * them. marks reads which rows show the check image, in row order.
 */
package com.weltero.TurkeyHomes

import android.app.AlertDialog
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.weltero.TurkeyHomes.controller.BuyersGuideFragment
import com.weltero.TurkeyHomes.controller.MainTabActivity
import com.weltero.TurkeyHomes.controller.RangeSlider
import com.weltero.TurkeyHomes.controller.SearchFragment
import com.weltero.TurkeyHomes.controller.SearchResultsFragment
import com.weltero.TurkeyHomes.model.Region
import com.weltero.TurkeyHomes.model.SQLUser
import org.jetbrains.exposed.sql.transactions.transaction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchFormTest {

    /** Opens a picker from the search form and returns its list once its rows are laid out. */
    private fun openPicker(main: MainTabActivity, buttonId: Int, listId: Int, rows: Int): RecyclerView {
        main.tap(buttonId)
        // Waiting for the exact child count makes sure every row is bound before a test clicks or
        // reads one by index.
        return AppHost.waitFor { main.findViewById<RecyclerView>(listId)?.takeIf { it.childCount == rows } }
    }

    private fun marks(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.currencyCheckedImageView).visibility == View.VISIBLE }

    @Test
    fun formChoicesAreSavedAndRestoredOnTheNextStart() {
        AppHost.useBackend()
        var main = AppHost.launch()
        main.shown()
        main.findViewById<EditText>(R.id.searchKeywordTextField).setText("sea view")
        // Picks region 2, 3 bedrooms, 2 bathrooms and currency row 1; the results' params show
        // "alanya", "3", "2" and "EUR".
        main.pick(R.id.searchLocationView, 2)
        main.pick(R.id.searchBedRoomsView, 3)
        main.pick(R.id.searchBathRoomsView, 2)
        main.tap(R.id.searchVillaView)
        openPicker(main, R.id.searchCurrencyView, R.id.currencyRecyclerView, 4).getChildAt(1).performClick()
        main.waitShown<SearchFragment>()
        main.tap(R.id.searchSearchBtnView)
        val params = main.waitShown<SearchResultsFragment>().params
        assertEquals(listOf("sea view", "alanya", "3", "2", "villa", "EUR"),
            listOf("keyword", "region", "bedrooms", "bathrooms", "type", "currency").map { params[it] })

        // A fresh launch restores every choice from the database, which holds exactly one SQLUser
        // row, so choices update that row rather than adding one per start.
        main = AppHost.launch()
        main.shown()
        assertEquals(main.getString(Region.regions[2]), main.text(R.id.searchLocationTextView))
        assertEquals("3", main.text(R.id.searchBedRoomsTextView))
        assertEquals("2", main.text(R.id.searchBathRoomsTextView))
        assertTrue(main.findViewById<View>(R.id.searchVillaView).isSelected)
        assertFalse(main.findViewById<View>(R.id.searchAllPropertiesView).isSelected)
        // The picked currency outlives the country's default (the backend answers United Kingdom: £).
        assertEquals("€", main.text(R.id.searchCurrencyTextView))
        assertEquals(1, transaction { SQLUser.all().count() })
    }

    @Test
    fun currencyPickerMarksTheChoiceAndHandsItBack() {
        AppHost.useBackend()
        val main = AppHost.launch()
        var list = openPicker(main, R.id.searchCurrencyView, R.id.currencyRecyclerView, 4)
        // Row 0 is checked before any choice and row 1 after it is picked; the price labels are
        // reformatted in euros over the same 0 to 5,000,000 range.
        assertEquals(listOf(true, false, false, false), marks(list))
        list.getChildAt(1).performClick()
        main.waitShown<SearchFragment>()
        assertEquals("€", main.text(R.id.searchCurrencyTextView))
        assertEquals("€0", main.text(R.id.searchMinPriceTextView))
        assertEquals("€5,000,000", main.text(R.id.searchMaxPriceTextView))
        list = openPicker(main, R.id.searchCurrencyView, R.id.currencyRecyclerView, 4)
        assertEquals(listOf(false, true, false, false), marks(list))
    }

    /** The first tab's title and the Search button, as the user reads them. */
    private fun searchTexts(main: MainTabActivity) = listOf(
        main.findViewById<TabLayout>(R.id.maintabLayout).getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.tabText).text.toString(),
        main.text(R.id.searchSearchBtnTextView))

    @Test
    fun russianStaysAfterTheRecreateAndOnTheNextStartAndEnglishComesBack() {
        AppHost.useBackend()
        val main = AppHost.launch()
        // The language picker has three rows, and row 2 is Russian.
        val list = openPicker(main, R.id.searchLanguageView, R.id.languageRecyclerView, 3)
        val row = list.getChildAt(2)
        assertEquals("Русский", row.findViewById<AppCompatTextView>(R.id.languageTitleTextView).text.toString())
        row.performClick()

        // Choosing a language recreates the activity, so the Russian screen is the newly resumed
        // instance, not the one that was tapped.
        val recreated = resumedOtherThan(main)
        assertEquals("ru", recreated.resources.configuration.locales[0].language)
        recreated.shown()
        val flag = recreated.findViewById<ImageView>(R.id.searchLanguageImageView).drawable
        // createdFromResId names the resource the flag drawable came from.
        assertEquals(R.drawable.flag_ru, shadowOf(flag).createdFromResId)
        assertEquals(listOf("Поиск", "Найти"), searchTexts(recreated))
        // A fresh launch keeps Russian, so the choice is stored, not just applied to the recreated
        // activity.
        val next = AppHost.launch()
        assertEquals("ru", next.resources.configuration.locales[0].language)

        // Row 0 is English.
        openPicker(next, R.id.searchLanguageView, R.id.languageRecyclerView, 3).getChildAt(0).performClick()
        // Robolectric's recreate hands the Russian activity's configuration on to the new one (a device does
        // not), so there English shows from the texts set after the switch, and whole on the next start.
        assertEquals("Search", resumedOtherThan(recreated, next).also { it.shown() }.text(R.id.searchSearchBtnTextView))
        assertEquals(listOf("Search", "Search"), searchTexts(AppHost.launch().also { it.shown() }))
    }

    @Test
    fun priceSliderMovesByTouchAndTheLabelsFollow() {
        AppHost.useBackend()
        val main = AppHost.launch()
        main.shown()
        // The RangeSlider is found by walking the view tree under its block; width above 0 waits
        // for layout so that touch x values map onto prices.
        val slider = AppHost.waitFor { main.findViewById<FrameLayout>(R.id.searchBlockView5).all<RangeSlider>().singleOrNull()?.takeIf { it.width > 0 } }
        assertEquals("£0", main.text(R.id.searchMinPriceTextView))
        assertEquals("£5,000,000", main.text(R.id.searchMaxPriceTextView))
        // Sends down, move and up at the slider's vertical middle, from one x to another.
        fun drag(from: Float, to: Float) = listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
            .forEach { (action, x) -> slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.height / 2f, 0)) }
        // Dragging from the right edge to the middle moves the max thumb: half the width gives
        // half of £5,000,000, £2,500,000.
        drag(slider.width - 1f, slider.width / 2f)
        assertEquals("£0", main.text(R.id.searchMinPriceTextView))
        assertEquals("£2,500,000", main.text(R.id.searchMaxPriceTextView))
        // The min thumb stops at the max thumb.
        drag(0f, slider.width.toFloat())
        assertEquals("£2,500,000", main.text(R.id.searchMinPriceTextView))
    }

    @Test
    fun ratingDialogShowsOnceOnTheThirdStart() {
        AppHost.useBackend()
        // The first two starts show no rating dialog; the third shows it.
        repeat(2) { AppHost.launch().shown() }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        val main = AppHost.launch()
        val dialog = AppHost.waitFor { ShadowAlertDialog.getLatestAlertDialog() }
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Switching tabs after "Not now" does not show it again: only one dialog has ever been
        // shown.
        main.navigateToTab(2)
        main.waitShown<BuyersGuideFragment>()
        main.navigateToTab(0)
        main.waitShown<SearchFragment>()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
