package com.weltero.TurkeyHomes

import com.weltero.TurkeyHomes.Fragemnts.LoginFragemnt
import com.weltero.TurkeyHomes.Fragemnts.Settings
import com.weltero.TurkeyHomes.ObjectsView.ImputTextField
import com.weltero.TurkeyHomes.ObjectsView.WideButton
import com.weltero.TurkeyHomes.controller.AboutUsFragment
import com.weltero.TurkeyHomes.controller.BuyersGuideFragment
import com.weltero.TurkeyHomes.controller.ContactFragment
import com.weltero.TurkeyHomes.controller.CurrencyFragment
import com.weltero.TurkeyHomes.controller.SavedFragment
import com.weltero.TurkeyHomes.controller.SearchFragment
import com.weltero.TurkeyHomes.model.SQLCoordinates
import com.weltero.TurkeyHomes.model.SQLFacilities
import com.weltero.TurkeyHomes.model.SQLImages
import com.weltero.TurkeyHomes.model.SQLImagesBinary
import com.weltero.TurkeyHomes.model.SQLLocations
import com.weltero.TurkeyHomes.model.SQLPropertiesSaved
import com.weltero.TurkeyHomes.model.SQLTags
import com.weltero.TurkeyHomes.model.SQLUsers
import org.jetbrains.exposed.sql.transactions.transaction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TabsTest {

    @Test
    fun tabsShowTheirScreensPushPopAndBackAtRootCloses() {
        AppHost.useBackend()
        val main = AppHost.launch()
        val tables = listOf(SQLUsers, SQLPropertiesSaved, SQLFacilities, SQLImages, SQLImagesBinary, SQLLocations, SQLCoordinates, SQLTags)
        // Every listed table must already exist in the app's database right after launch, before
        // any tab is used.
        assertTrue(transaction { tables.all { db.dialect.tableExists(it) } })

        val roots = listOf(SearchFragment::class, SavedFragment::class, BuyersGuideFragment::class,
            AboutUsFragment::class, ContactFragment::class, LoginFragemnt::class)
        // roots is indexed by tab number. Tab 0 is visited last, coming from tab 5, so the search
        // tab is shown for the steps that follow.
        for (i in listOf(1, 2, 3, 4, 5, 0)) {
            main.navigateToTab(i)
            assertEquals(roots[i], main.shown()::class)
        }

        main.tap(R.id.searchCurrencyView)
        main.waitShown<CurrencyFragment>()
        // Leaving a tab removes its whole stack, the covered root too.
        main.navigateToTab(3)
        main.waitShown<AboutUsFragment>()
        assertEquals(listOf(AboutUsFragment::class), main.supportFragmentManager.fragments.map { it::class })
        main.navigateToTab(0)
        main.tap(R.id.searchCurrencyView)
        main.waitShown<CurrencyFragment>()
        // The first back pops CurrencyFragment and must not close the activity. The second, at the
        // search root, must finish it.
        main.onBackPressed()
        main.waitShown<SearchFragment>()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun loggedInSettingsTabShowsProfileAlertsLogout() {
        AppHost.useBackend()
        val main = AppHost.launch()
        main.navigateToTab(5)
        val fields = main.waitShown<LoginFragemnt>().requireView().all<ImputTextField>()
        // The fields are taken by their order in the login view: the first is the e-mail and the
        // second the password.
        fields[0].setText("test@example.com")
        fields[1].setText("secret123")
        // The login button is found by its title resource rather than its position among the
        // WideButtons.
        main.shown().requireView().all<WideButton>().first { it.titleBtn == R.string.LOGIN }.performClick()

        val buttons = main.waitShown<Settings>().requireView().all<WideButton>()
        // Settings must show exactly these three buttons, in this order, compared by their
        // displayed text.
        assertEquals(listOf(R.string.PROFILE, R.string.ALERTS, R.string.LOGOUT).map { main.getString(it) },
            buttons.map { it.messageText.text.toString() })
    }
}
