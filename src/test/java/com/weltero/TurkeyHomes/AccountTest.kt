/*
 * Drives the account screens of tab 5 end to end under Robolectric, against the backend
 * replacement that AppHost starts. Screen opens the tab, waits for the fragment on top of the
 * tab's stack, and finds fields and buttons by their titles. Each AccountTest case launches the
 * app afresh and logs in through the real form where it needs a session. It then checks both what
 * the screen shows (field marks, toasts, which fragment is on top) and what reached the backend
 * through BackendStub's recorded users and mails. The one case that changes the password puts it
 * back in a finally block, because logIn always types the same password.
 */
package com.weltero.TurkeyHomes

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.weltero.TurkeyHomes.Fragemnts.LoginFragemnt
import com.weltero.TurkeyHomes.Fragemnts.PasswordRecovery
import com.weltero.TurkeyHomes.Fragemnts.Profile
import com.weltero.TurkeyHomes.Fragemnts.Register
import com.weltero.TurkeyHomes.Fragemnts.Settings
import com.weltero.TurkeyHomes.ObjectsView.ImputTextField
import com.weltero.TurkeyHomes.ObjectsView.RememberMe
import com.weltero.TurkeyHomes.ObjectsView.WideButton
import com.weltero.TurkeyHomes.controller.MainTabActivity
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.model.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendStub
import java.net.HttpURLConnection
import java.net.URL

/** The code-built screens of tab 5 have no view ids: their views are found by type and title. */
object Screen {
    fun openTab5(): MainTabActivity {
        // useBackend has to run before launch so that the app's first requests already go to the
        // backend replacement.
        AppHost.useBackend()
        val main = AppHost.launch()
        main.navigateToTab(5)
        return main
    }

    /** The view of the fragment on top of tab 5, once a fragment of type F is there and built. */
    inline fun <reified F : Fragment> on(main: MainTabActivity): View =
        AppHost.waitFor { (main.stacks[5].lastOrNull() as? F)?.view }

    /**
     * Keeps every view under root that is of the given class or a subclass, in the order tree()
     * yields them. field, button and text each take the first match, so when two views share a
     * title the earlier one wins.
     */
    fun <T : View> all(root: View, type: Class<T>): List<T> = root.tree().filterIsInstance(type)

    /**
     * Polls through AppHost.waitFor because a fragment's buttons may appear after its view exists.
     * titleBtn is compared with the string resource id itself, so title must be an R.string id. It
     * throws AssertionError if no such button shows up within waitFor's default 10 seconds.
     */
    fun button(root: View, title: Int): WideButton =
        AppHost.waitFor { all(root, WideButton::class.java).firstOrNull { it.titleBtn == title } }

    /**
     * Unlike button, this does not wait, so the field must already exist or first throws
     * NoSuchElementException. Here the id is resolved to its text and compared with the field's
     * shown title.
     */
    fun field(root: View, title: Int): ImputTextField =
        all(root, ImputTextField::class.java).first { it.title == root.resources.getString(title) }

    /**
     * Matches the whole text exactly and returns null instead of throwing, so callers can assert
     * presence with assertNotNull.
     */
    fun text(root: View, text: String): TextView? = all(root, TextView::class.java).firstOrNull { it.text.toString() == text }

    /**
     * A field counts as marked only when its title label has exactly this colour; any other colour
     * reads as unmarked.
     */
    fun isMarked(field: ImputTextField) = field.titleText.currentTextColor == 0xFFF22E2E.toInt()

    /**
     * Fills and submits the login form with the seeded user's credentials, which the profile test
     * restores afterwards. It returns once Settings is on top of the tab, so callers can go on
     * from the logged-in screen.
     */
    fun logIn(main: MainTabActivity) {
        val login = on<LoginFragemnt>(main)
        field(login, R.string.EMAIL).setText("test@example.com")
        field(login, R.string.PASSWORD).setText("secret123")
        button(login, R.string.LOGIN).performClick()
        on<Settings>(main)
    }
}

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Test
    fun loginKeepsTheTokensAndRebuildsTheTabAsSettings() {
        val main = Screen.openTab5()
        Screen.logIn(main)
        assertNotNull(C.access_token)
        assertEquals(C.access_token, PreferenceManager.getValue("access_token"))
        assertEquals(C.refresh_token, PreferenceManager.getValue("refresh_token"))
        val settings = Screen.on<Settings>(main)
        listOf(R.string.PROFILE, R.string.ALERTS, R.string.LOGOUT).forEach { Screen.button(settings, it) }
    }

    @Test
    fun loginMarksAnEmptyFieldAndShowsTheServersDetail() {
        val main = Screen.openTab5()
        val login = Screen.on<LoginFragemnt>(main)
        // The edit field is as tall as its rounded box, so its centred text sits inside it.
        val edit = Screen.field(login, R.string.EMAIL).imputField
        assertEquals((edit.parent as View).layoutParams.height, edit.layoutParams.height)
        Screen.field(login, R.string.EMAIL).setText("test@example.com")
        Screen.button(login, R.string.LOGIN).performClick()
        assertTrue(Screen.isMarked(Screen.field(login, R.string.PASSWORD)))
        assertFalse(Screen.isMarked(Screen.field(login, R.string.EMAIL)))
        assertEquals(View.GONE, main.preloader.visibility) // login_API shows it before sending
        Screen.field(login, R.string.PASSWORD).setText("wrong")
        Screen.button(login, R.string.LOGIN).performClick()
        // waitFor polls because the toast appears only after the reply has been handed back to the
        // main looper.
        assertEquals("Invalid e-mail or password", AppHost.waitFor { ShadowToast.getTextOfLatestToast() })
        assertNull(C.access_token)
    }

    @Test
    fun registerChecksEveryFieldAndTheTermsThenSends() {
        val main = Screen.openTab5()
        Screen.button(Screen.on<LoginFragemnt>(main), R.string.REGISTER).performClick()
        val form = Screen.on<Register>(main)
        val send = Screen.button(form, R.string.REGISTER)
        send.performClick()
        val fields = listOf(R.string.FIRSTNAME, R.string.LASTNAME, R.string.EMAIL, R.string.PHONE, R.string.PASSWORD)
        assertTrue(fields.all { Screen.isMarked(Screen.field(form, it)) })
        // The nanoTime suffix keeps the address unique across runs, so users.single { it.email ==
        // email } below finds exactly one user.
        val email = "new${System.nanoTime()}@example.com"
        fields.zip(listOf("Ada", "Lovelace", email, "+905551112233", "pass1234")).forEach { (f, t) -> Screen.field(form, f).setText(t) }
        Screen.field(form, R.string.PASSWORD_VERIFY).setText("pass1234")
        // The count is taken just before the send, so the check below holds whatever earlier tests
        // added.
        val users = BackendStub.users.size
        send.performClick()
        // With every field valid but the terms not accepted, the send stops at this toast.
        assertEquals(main.getString(R.string.ACCEPT_TERMS_MESSAGE), ShadowToast.getTextOfLatestToast())
        // The terms control is the RememberMe whose title is this string id; clicking it lets the
        // next send go through.
        Screen.all(form, RememberMe::class.java).first { it.title == R.string.terms_messages_text }.performClick()
        send.performClick()
        // Waiting for LoginFragemnt shows the form has closed after the send, and only then is the
        // user count checked.
        Screen.on<LoginFragemnt>(main)
        assertEquals(users + 1, BackendStub.users.size)
        assertEquals("Ada", BackendStub.users.single { it.email == email }.firstName)
    }

    @Test
    fun passwordRecoverySendsTheMail() {
        val main = Screen.openTab5()
        // Forgot-password is a plain TextView link, so it is found by its text. The mail count is
        // read before sending so that the assertion is relative.
        Screen.text(Screen.on<LoginFragemnt>(main), main.getString(R.string.FORGOT_PASSWORD))!!.performClick()
        val form = Screen.on<PasswordRecovery>(main)
        Screen.field(form, R.string.EMAIL).setText("test@example.com")
        val mails = BackendStub.recoveryMails.size
        Screen.button(form, R.string.RECOVER).performClick()
        assertEquals(main.getString(R.string.RECOVER_SUCCESS), AppHost.waitFor { ShadowToast.getTextOfLatestToast() })
        assertEquals(mails + 1, BackendStub.recoveryMails.size)
    }

    @Test
    fun profileLoadsSavesNameAndPhoneAndChangesThePassword() {
        val main = Screen.openTab5()
        Screen.logIn(main)
        Screen.button(Screen.on<Settings>(main), R.string.PROFILE).performClick()
        val form = Screen.on<Profile>(main)
        // This is the backend's own user object, so later checks read what each save actually
        // stored.
        val user = BackendStub.users[0]
        // Waits until the phone field shows the stored phone, because the profile arrives after
        // the form is built.
        AppHost.waitFor { Screen.field(form, R.string.PHONE).getText().takeIf { it == user.phone } }
        assertEquals(user.firstName, Screen.field(form, R.string.FIRSTNAME).getText())
        Screen.field(form, R.string.FIRSTNAME).setText("Ayse")
        Screen.field(form, R.string.PHONE).setText("+905550000000")
        Screen.field(form, R.string.OLD_PASSWORD).setText("wrong")
        Screen.field(form, R.string.NEW_PASSWORD).setText("secret456")
        Screen.button(form, R.string.SAVE).performClick()
        // takeIf keeps polling, since an older toast stays the latest one until the reply comes
        // in.
        AppHost.waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "The old password is wrong" } }
        // With both password fields emptied, Save stores name and phone alone.
        listOf(R.string.OLD_PASSWORD, R.string.NEW_PASSWORD).forEach { Screen.field(form, it).setText("") }
        Screen.button(form, R.string.SAVE).performClick()
        Screen.on<Settings>(main)
        assertEquals(main.getString(R.string.EDIT_USER_SUCCESS), ShadowToast.getTextOfLatestToast())
        // The password still being the login one proves that the empty fields skipped the password
        // change.
        assertEquals(listOf("Ayse", "+905550000000", "secret123"), listOf(user.firstName, user.phone, user.password))

        Screen.button(Screen.on<Settings>(main), R.string.PROFILE).performClick()
        val again = Screen.on<Profile>(main)
        AppHost.waitFor { Screen.field(again, R.string.PHONE).getText().takeIf { it == user.phone } }
        Screen.field(again, R.string.OLD_PASSWORD).setText("secret123")
        Screen.field(again, R.string.NEW_PASSWORD).setText("secret456")
        // finally restores the seeded password even if this part fails, so later logIn calls still
        // succeed.
        try {
            Screen.button(again, R.string.SAVE).performClick()
            Screen.on<Settings>(main)
            assertEquals("secret456", user.password)
        } finally {
            user.password = "secret123"
        }
    }

    @Test
    fun logoutRevokesTheTokenAndShowsLoginAgain() {
        val main = Screen.openTab5()
        Screen.logIn(main)
        // This is read before logout, because C.access_token is null afterwards.
        val token = C.access_token
        Screen.button(Screen.on<Settings>(main), R.string.LOGOUT).performClick()
        Screen.on<LoginFragemnt>(main)
        assertNull(C.access_token)
        assertNull(PreferenceManager.getValue("access_token"))
        assertNull(PreferenceManager.getValue("refresh_token"))
        val me = URL(AppHost.backendUrl + "api/me").openConnection() as HttpURLConnection
        me.setRequestProperty("Authorization", "Bearer $token")
        assertEquals(401, me.responseCode)
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheCallRepeated() {
        val main = Screen.openTab5()
        System.setProperty("stub.token.ttl.seconds", "1")
        try {
            Screen.logIn(main)
        } finally {
            System.clearProperty("stub.token.ttl.seconds")
        }
        val (access, refresh) = C.access_token to C.refresh_token
        Thread.sleep(1500)
        Screen.button(Screen.on<Settings>(main), R.string.PROFILE).performClick()
        val form = Screen.on<Profile>(main)
        // ifEmpty turns a still-empty field into null, so waitFor keeps polling until the profile
        // has loaded.
        AppHost.waitFor { Screen.field(form, R.string.PHONE).getText().ifEmpty { null } }
        assertNotEquals(access, C.access_token)
        assertNotEquals(refresh, C.refresh_token)
        assertEquals(C.access_token, PreferenceManager.getValue("access_token"))
        assertEquals(C.refresh_token, PreferenceManager.getValue("refresh_token"))
    }
}
