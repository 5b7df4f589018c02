/*
 * Tests the alert screens reached from Settings. AlarmPreferences must show a saved alert, open
 * its listings and delete it. AlarmEditor must save choices made with the CTSelector lists and the
 * RangeSlider. Each case first sets BackendStub.users[0].preference, to a known alert or to none,
 * and then logs in through Screen. Results are checked on the JSON the backend stored, not only on
 * what the screen shows.
 */
package com.weltero.TurkeyHomes

import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.weltero.TurkeyHomes.Fragemnts.AlarmEditor
import com.weltero.TurkeyHomes.Fragemnts.AlarmPreferences
import com.weltero.TurkeyHomes.Fragemnts.Settings
import com.weltero.TurkeyHomes.ObjectsView.CTSelector
import com.weltero.TurkeyHomes.controller.MainTabActivity
import com.weltero.TurkeyHomes.controller.RangeSlider
import com.weltero.TurkeyHomes.controller.SearchResultsFragment
import com.weltero.TurkeyHomes.extension.C
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import stub.backend.BackendStub
import stub.backend.Listings

@RunWith(RobolectricTestRunner::class)
class AlertsTest {
    companion object {
        /** An alert saved on the backend for the seeded user, as AlarmEditor would save it. */
        fun saveAlert(): JsonObject = JsonParser.parseString("""{"id":1,"type":"","region":"region-istanbul",
            "bedRooms":0,"bathRooms":0,"priceFrom":0,"priceTo":5000000}""").asJsonObject.also { BackendStub.users[0].preference = it }

        /**
         * Expects a MainTabActivity on tab 5 with the login form showing. It logs in, opens Alerts
         * and returns the preferences view once it is built.
         */
        fun openAlerts(main: MainTabActivity): View {
            Screen.logIn(main)
            Screen.button(Screen.on<Settings>(main), R.string.ALERTS).performClick()
            return Screen.on<AlarmPreferences>(main)
        }

        /** The listings a results screen shows once they have come in. */
        fun listed(results: View): Int =
            AppHost.waitFor { results.findViewById<RecyclerView>(R.id.searchResultsRecyclerView).adapter!!.itemCount.takeIf { it > 0 } }
    }

    /**
     * Sends one MotionEvent at (x, 0) through the view's normal dispatch, so the view's own touch
     * handling runs.
     */
    private fun touch(view: View, action: Int, x: Float = 0f) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 0f, 0))

    /**
     * Opens the list by clicking the selector's title, then looks up the row by view id index + 1,
     * so index 0 is the row with id 1. Rows are driven by a down and an up touch rather than
     * performClick.
     */
    private fun pick(selector: CTSelector, index: Int) {
        selector.titleTx.performClick()
        val row = selector.findViewById<View>(index + 1)
        touch(row, MotionEvent.ACTION_DOWN)
        touch(row, MotionEvent.ACTION_UP)
    }

    @Test
    fun preferencesShowTheAlertOpenItsListingsAndDeleteIt() {
        val alert = saveAlert()
        val main = Screen.openTab5()
        val prefs = openAlerts(main)
        // Only waits for the button, so the alert has loaded before its texts are checked.
        Screen.button(prefs, R.string.PROPERTIES)
        assertNotNull(Screen.text(prefs, "Istanbul"))
        assertNotNull(Screen.text(prefs, main.getString(R.string.search_all_properties)))
        Screen.button(prefs, R.string.PROPERTIES).performClick()
        val results = Screen.on<SearchResultsFragment>(main)
        assertEquals(Listings.forPreference(alert, AppHost.backendUrl).size(), listed(results))
        results.findViewById<View>(R.id.searchResultBackNavBarImageBtn).performClick()
        Screen.on<AlarmPreferences>(main)
        Screen.button(prefs, R.string.REMOVE).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screen.button(prefs, R.string.ALERT_CREATE_NEW)
        assertNull(BackendStub.users[0].preference)
    }

    @Test
    fun editorSavesTheChosenAlertAndPreferencesShowIt() {
        // Starting with no alert makes the preferences screen offer to create one.
        BackendStub.users[0].preference = null
        val main = Screen.openTab5()
        val prefs = openAlerts(main)
        Screen.button(prefs, R.string.ALERT_CREATE_NEW).performClick()
        var editor = Screen.on<AlarmEditor>(main)
        // The destructuring relies on the editor's four selectors coming in this tree order:
        // region, bedrooms, bathrooms, type.
        val (region, beds, baths, type) = Screen.all(editor, CTSelector::class.java)
        pick(region, 2) // Antalya
        pick(beds, 2)
        pick(baths, 1)
        pick(type, 2) // apartment
        val slider = Screen.all(editor, RangeSlider::class.java).single()
        // The width stays 0 until layout, and touch positions are fractions of it, so the test
        // waits for a real width.
        AppHost.waitFor { slider.width.takeIf { it > 0 } }
        // The touch at 30 % of the width must move only the lower bound: below, priceTo must stay
        // 5000000 and priceFrom must fall strictly between 1 and that.
        touch(slider, MotionEvent.ACTION_DOWN, slider.width * 0.3f)
        touch(slider, MotionEvent.ACTION_UP, slider.width * 0.3f)
        Screen.button(editor, R.string.SAVE_PREFERENCES).performClick()

        // waitFor is needed because the save reaches the backend only after a background request.
        val saved = AppHost.waitFor { BackendStub.users[0].preference }
        assertEquals(listOf("region-antalya", "apartment", "2", "1", "5000000"),
            listOf("region", "type", "bedRooms", "bathRooms", "priceTo").map { saved[it].asString })
        val from = saved["priceFrom"].asInt
        assertTrue(from in 1 until 5000000)
        Screen.on<AlarmPreferences>(main)
        Screen.button(prefs, R.string.EDIT)
        assertNotNull(Screen.text(prefs, "Antalya"))
        // The lower bound must appear as the currency symbol directly followed by the plain
        // number.
        assertNotNull(Screen.text(prefs, C.currencySymbol + from))

        // Reopening the editor must show the saved choices again in all four selectors.
        Screen.button(prefs, R.string.EDIT).performClick()
        editor = Screen.on<AlarmEditor>(main)
        assertEquals(listOf(R.string.antalya, R.string.bedroom_2, R.string.bathroom_1, R.string.search_apartment).map { main.getString(it) },
            Screen.all(editor, CTSelector::class.java).map { it.valueSelected })
        // The thumbs start at the saved range: moving the upper one keeps the saved lower bound.
        val edited = Screen.all(editor, RangeSlider::class.java).single()
        AppHost.waitFor { edited.width.takeIf { it > 0 } }
        touch(edited, MotionEvent.ACTION_DOWN, edited.width * 0.8f)
        touch(edited, MotionEvent.ACTION_UP, edited.width * 0.8f)
        Screen.button(editor, R.string.SAVE_PREFERENCES).performClick()
        // takeIf waits for this second save in particular, since the first one already left a
        // preference with priceTo 5000000.
        val resaved = AppHost.waitFor { BackendStub.users[0].preference?.takeIf { it["priceTo"].asInt < 5000000 } }
        assertEquals(from, resaved["priceFrom"].asInt)
    }
}
