/*
 * Tests the contact tab, tab 4. The enquiry form is filled, a department is chosen from its popup
 * menu, and the form is sent first to a port where nothing listens and then to the backend
 * replacement. The checks cover the failure alert, the message BackendStub records, the thank-you
 * alert clearing the form, and the marks for a missing name and a malformed e-mail. alertTexts
 * reads each alert's title, message and buttons.
 */
package com.weltero.TurkeyHomes

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.weltero.TurkeyHomes.controller.ContactFragment
import com.weltero.TurkeyHomes.controller.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class ContactTest {

    private fun openContactTab(): MainTabActivity {
        AppHost.useBackend()
        val main = AppHost.launch()
        main.navigateToTab(4)
        // Waits for the send view, since the tab's layout may not exist right after navigation.
        AppHost.waitFor { main.findViewById<View>(R.id.contactSendEnquiryView) }
        return main
    }

    /**
     * These shorthands find views by id across the whole activity, so each id they use must be
     * unique in it.
     */
    private fun MainTabActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun MainTabActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun contactFormIsSentAndClearedByTheThankYouAlert() {
        val main = openContactTab()
        val sent = BackendStub.contacts.size
        main.findViewById<View>(R.id.contactFrameLayout4).performClick()
        // The enquiry-type menu is read as the ListView inside the latest popup window the frame
        // opened.
        val menu = AppHost.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView as? ListView }
        // Position 3 must pick the sales department, which the backend later records as
        // departament "1".
        menu.performItemClick(null, 3, 3L)
        assertEquals(main.getString(R.string.contact_sales), main.text(R.id.contactEnquiryTypeTextView))
        main.type(R.id.contactNameTextField, "Ann Lee")
        main.type(R.id.contactEmailTextField, "ann@example.com")
        main.type(R.id.contactPhoneTextField, "+441234567890")
        main.type(R.id.contactMessageMultiLineText, "Call me")
        // A send that fails lifts the overlay, says so and keeps the form for another try.
        AppHost.useNoBackend()
        main.findViewById<View>(R.id.contactSendEnquiryView).performClick()
        // Waits for a dialog that is showing. Its title must be the no-connection text, even
        // though only the port is closed.
        val failed = AppHost.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals(main.getString(R.string.contact_alert_not_internet_connection_title), alertTexts(failed)[0].text)
        assertEquals(View.GONE, main.supportFragmentManager.fragments.filterIsInstance<ContactFragment>().single().preloader.visibility)
        // The failure alert has a single action button, and dismissing it must keep the typed
        // values.
        alertTexts(failed).filterIsInstance<Button>().single().performClick()
        assertEquals("Ann Lee", main.text(R.id.contactNameTextField))
        // Switches back to the live backend for a second send of the same form.
        AppHost.useBackend()
        main.findViewById<View>(R.id.contactSendEnquiryView).performClick()

        // !== failed makes sure the new alert is read, not the dismissed failure alert.
        val alert = AppHost.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== failed } }
        // Index sent is the first message recorded after the earlier count. The failed try went to
        // a dead port, so this is the form's message.
        val message = BackendStub.contacts[sent]
        assertEquals(listOf("Ann Lee", "ann@example.com", "+441234567890", "1", "Call me"),
            listOf("name", "email", "phone", "departament", "message").map { message[it].asString })
        val texts = alertTexts(alert)
        assertEquals(main.getString(R.string.contact_alert_thank_you_title), texts[0].text)
        texts.filterIsInstance<Button>().single().performClick()
        // After the thank-you button, all four fields must be empty and the type selector must
        // show its prompt again.
        assertEquals(listOf("", "", "", ""), listOf(R.id.contactNameTextField, R.id.contactEmailTextField,
            R.id.contactPhoneTextField, R.id.contactMessageMultiLineText).map { main.text(it) })
        assertEquals(main.getString(R.string.contact_select_enquiry_type), main.text(R.id.contactEnquiryTypeTextView))
    }

    @Test
    fun missingNameAndBadEmailAreMarkedAndNothingIsSent() {
        val main = openContactTab()
        main.type(R.id.contactEmailTextField, "ann@example")
        main.type(R.id.contactPhoneTextField, "+441234567890")
        main.findViewById<View>(R.id.contactSendEnquiryView).performClick()

        val name = main.findViewById<TextView>(R.id.contactCheckNameTextView)
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<ContactFragment>().single()
        assertEquals(View.GONE, fragment.preloader.visibility) // shown while a message is being sent
        // Waits until the name mark is fully shown. The phone mark stays at alpha 0 because the
        // phone is valid.
        AppHost.waitFor { name.takeIf { it.alpha == 1f } }
        // A bad e-mail's mark flashes (shown, then faded after 1 s); its text tells which check failed.
        assertEquals(main.getString(R.string.contact_add_email), main.text(R.id.contactCheckEmailTextView))
        assertEquals(0f, main.findViewById<TextView>(R.id.contactCheckPhoneTextView).alpha)
    }

    companion object {
        /** The texts of an AlertView dialog in order: title, message, then one Button per action. */
        fun alertTexts(dialog: Dialog): List<TextView> {
            val found = ArrayList<TextView>()
            // Walks depth first, parent before children, so the title comes before the message and
            // the buttons. Button is a TextView subclass, so the buttons are collected too.
            fun walk(v: View) {
                if (v is TextView) found.add(v)
                if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
            }
            walk(dialog.window!!.decorView)
            return found
        }
    }
}
