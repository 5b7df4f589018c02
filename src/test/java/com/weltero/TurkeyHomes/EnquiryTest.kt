/*
 * Tests for the enquiry form opened from a listing's detail: its validation marks, the alert when
 * the backend cannot be reached, the fields BackendStub receives, and the rating prompt after a
 * send. openEnquiry goes from search to the first result to the enquiry button. send fills the
 * four fields, taps send and waits until the name field empties, which the tests take as success.
 * The prompt's next due month is kept in "RATE" shared preferences as year and month (1 to 12),
 * and closedEnquiry waits until the form is gone and the detail's enquiry button shows again.
 */
package com.weltero.TurkeyHomes

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weltero.TurkeyHomes.controller.EnquiryFragment
import com.weltero.TurkeyHomes.controller.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stub.backend.BackendStub
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class EnquiryTest {

    /** Search tab -> Search -> first result -> "Send enquiry". */
    private fun openEnquiry(): MainTabActivity {
        AppHost.useBackend()
        val main = AppHost.launch()
        main.findViewById<View>(R.id.searchSearchBtnView).performClick()
        // The results list may not exist or hold rows yet, so the safe calls let waitFor keep
        // waiting instead of throwing.
        val results = AppHost.waitFor { main.findViewById<RecyclerView>(R.id.searchResultsRecyclerView)?.findViewHolderForAdapterPosition(0) }
        results.itemView.performClick()
        AppHost.waitFor { main.findViewById<View>(R.id.detailEnquiryBtnView) }.performClick()
        AppHost.waitFor { main.findViewById<View>(R.id.enquirySendEnquiryView) }
        return main
    }

    private fun fill(main: MainTabActivity) {
        main.findViewById<EditText>(R.id.enquiryNameTextField).setText("Ann Lee")
        main.findViewById<EditText>(R.id.enquiryEmailTextField).setText("ann@example.com")
        main.findViewById<EditText>(R.id.enquiryPhoneTextField).setText("+441234567890")
        main.findViewById<EditText>(R.id.enquiryMessageMultiLineText).setText("Is it free in May?")
    }

    private fun send(main: MainTabActivity): Int {
        // The stub's size before the send is the index the new enquiry will take, e.g. 0 for the
        // first one sent.
        val sent = BackendStub.enquiries.size
        fill(main)
        main.findViewById<View>(R.id.enquirySendEnquiryView).performClick()
        // The form clears only after a successful send, so this waits out the request.
        AppHost.waitFor { main.findViewById<EditText>(R.id.enquiryNameTextField).text.takeIf { it.isEmpty() } }
        return sent
    }

    private fun closedEnquiry(main: MainTabActivity) =
        AppHost.waitFor { main.findViewById<View>(R.id.enquirySendEnquiryView) == null && main.findViewById<View>(R.id.detailEnquiryBtnView).isShown }

    @Test
    fun enquiryFromDetailIsValidatedSentAndAsksForRating() {
        val main = openEnquiry()
        // Sending the empty form shows the marks for name, email and phone (alpha 1) and the
        // call-to-action text asks for corrections.
        main.findViewById<View>(R.id.enquirySendEnquiryView).performClick()
        val marks = listOf(R.id.enquiryCheckNameTextView, R.id.enquiryCheckEmailTextView, R.id.enquiryCheckPhoneTextView)
        AppHost.waitFor { marks.all { main.findViewById<View>(it).alpha == 1f }.takeIf { it } }
        assertEquals(main.getString(R.string.enquiry_please_correct_the_following_errors),
            main.findViewById<TextView>(R.id.enquiryCallToActionTextView).text.toString())

        // A send that fails lifts the overlay, says so and keeps the form for another try.
        AppHost.useNoBackend()
        fill(main)
        main.findViewById<View>(R.id.enquirySendEnquiryView).performClick()
        val failed = AppHost.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals(main.getString(R.string.contact_alert_not_internet_connection_title), ContactTest.alertTexts(failed)[0].text)
        assertEquals(View.GONE, main.supportFragmentManager.fragments.filterIsInstance<EnquiryFragment>().single().preloader.visibility)
        ContactTest.alertTexts(failed).filterIsInstance<Button>().single().performClick()
        // The typed name survives the failure, so the user can try again without retyping.
        assertEquals("Ann Lee", main.findViewById<EditText>(R.id.enquiryNameTextField).text.toString())
        AppHost.useBackend()

        val sent = send(main)
        // The enquiry's fields are read by key as strings and must match, in order, what fill
        // typed.
        val enquiry = BackendStub.enquiries[sent]
        assertEquals(listOf("Ann Lee", "ann@example.com", "+441234567890", "Is it free in May?"),
            listOf("name", "email", "phone", "message").map { enquiry[it].asString })
        // Nothing saved yet: the first enquiry asks for a rating; "Not now" puts it off a month.
        val rate = AppHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        // The negative button is "Not now".
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        closedEnquiry(main)
        // Calendar.MONTH is zero-based, hence the +1 to match the stored month: a send in November
        // stores the following December as month 12, and one in December stores January of the
        // next year.
        val next = Calendar.getInstance().apply { add(Calendar.MONTH, 1) }
        val prefs = main.getSharedPreferences("RATE", 0)
        assertEquals(next.get(Calendar.YEAR) to next.get(Calendar.MONTH) + 1, prefs.getInt("year", 0) to prefs.getInt("month", 0))
    }

    @Test
    fun ratingIsAskedOnceDueAcrossYearsAndOtherwiseOnlyThanked() {
        val main = openEnquiry()
        val lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1
        // A due date of December last year makes the prompt already due; commit writes
        // synchronously before the send reads it.
        main.getSharedPreferences("RATE", 0).edit().putInt("year", lastYear).putInt("month", 12).commit()
        send(main)
        val rate = AppHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        // The positive button opens the app's store page through a market: URI.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        closedEnquiry(main)
        assertEquals("market://details?id=com.weltero.TurkeyHomes", shadowOf(main).nextStartedActivity.dataString)

        // Rated: the next one is five months away, so this enquiry only gets the thank-you alert.
        main.findViewById<View>(R.id.detailEnquiryBtnView).performClick()
        AppHost.waitFor { main.findViewById<View>(R.id.enquirySendEnquiryView) }
        send(main)
        // The thank-you is a plain Dialog, not an AlertDialog, so the filter skips the rating
        // alert, which may still be the latest dialog.
        val thanks = AppHost.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !is AlertDialog } }
        val texts = ContactTest.alertTexts(thanks)
        assertEquals(main.getString(R.string.enquiry_alert_thank_you_title), texts[0].text)
        texts.filterIsInstance<Button>().single().performClick()
        closedEnquiry(main)
    }
}
