/*
 * Shows a summary of one property (image, region, type, price) above an enquiry form, checks the
 * name, email and phone fields, and posts the form through APIManager.sendEnquiry.
 * onActivityCreated sets the labels, binds the property, wires the listeners and builds a hidden
 * loading overlay, in that order. A send press checks the network, validates, shows the overlay
 * and sends; the callback returns to the UI thread, logs an analytics event, clears the form and
 * then either offers a store rating or shows a thank-you alert. The shared state is serverBussy,
 * which blocks a second send, the alpha of the three error labels, which stands for "error shown",
 * and a year and 1-based month in the "RATE" preferences that schedule the next rating prompt.
 */
package com.weltero.TurkeyHomes.controller

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.florent37.kotlin.pleaseanimate.please
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.extension.formatNumber
import com.weltero.TurkeyHomes.extension.getColorFrom
import com.weltero.TurkeyHomes.extension.getDetailTypePropertyImage
import com.weltero.TurkeyHomes.extension.isValidEmail
import com.weltero.TurkeyHomes.extension.showAlertWith
import com.weltero.TurkeyHomes.extension.showDropMenu
import com.weltero.TurkeyHomes.extension.showNoConnectionAlert
import com.weltero.TurkeyHomes.model.BuyTime
import com.weltero.TurkeyHomes.model.Currency
import com.weltero.TurkeyHomes.model.Property
import com.weltero.TurkeyHomes.model.Region
import com.weltero.TurkeyHomes.model.TypeProperty
import com.weltero.TurkeyHomes.service.APIManager
import com.weltero.TurkeyHomes.service.NetworkManager
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.properties.Delegates

/**
 * Acts as the editor-action listener for the name, email and phone fields, so the keyboard's Done
 * key is handled in onEditorAction.
 */
class EnquiryFragment : BaseFragment(),TextView.OnEditorActionListener {

    /**
     * Every assignment rewrites the buy-time label. Index 0 counts as "nothing chosen" and shows
     * the hint text in the hint colour, so the first entry of BuyTime.buyTimes never appears as
     * chosen text. Any other value picks that entry. The setter calls requireView, so it can only
     * be assigned while the view exists.
     */
    private var selectedBuyTime  : Int by Delegates.observable(0) { property, oldValue, newValue ->

        if (newValue != 0) {
            requireView().findViewById<AppCompatTextView>(R.id.enquiryLookingToBuyTextView).text = resources.getString(BuyTime.buyTimes[newValue])
            requireView().findViewById<AppCompatTextView>(R.id.enquiryLookingToBuyTextView).setTextColor(getColorFrom(R.string.color_text))
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.enquiryLookingToBuyTextView).text = resources.getString(R.string.enquiry_when_youre_looking_to_buy)
            requireView().findViewById<AppCompatTextView>(R.id.enquiryLookingToBuyTextView).setTextColor(getColorFrom(R.string.color_text_hint))
        }
    }

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Built in createPreloader, the last step of onActivityCreated, and shown only while an
     * enquiry is in flight.
     */
    lateinit var preloader: RelativeLayout

    var property : Property? = null
    /**
     * Set to true when a send starts and cleared in the API callback; a press while it is true
     * does nothing.
     */
    var serverBussy = false
    /**
     * Picks the image source in updateView: Saved uses the stored image bytes, and any other value
     * loads the first URL through Picasso.
     */
    var loadFragmentType = SRCFragmentType.Search

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.enquiry_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be set before any send completes, because the success path logs through it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this.mainActivity.baseContext)
        setLocalizedText()
        updateView()
        setListeners()
        createPreloader()
    }

    /**
     * Adds a full-size overlay as the last child of the form's root, so it is laid over the
     * controls that were added before it. Because it is clickable, it swallows touches and blocks
     * the form while it is visible. It starts as GONE.
     */
    fun createPreloader() {
        var r = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        preloader = RelativeLayout(context)
        // The literal is a Long because it is larger than Int.MAX_VALUE, and toInt() keeps its low
        // 32 bits as an ARGB value. The alpha byte 0xC1 is 193 of 255, which makes the black about
        // 76% opaque.
        preloader.setBackgroundColor(0xC1000000.toInt())
        val layout = requireView().findViewById<ConstraintLayout>(R.id.mainEnquryConstrain)
        layout.addView(preloader,r)

        // These sizes are raw pixels, not dp, so the spinner's physical size changes with screen
        // density.
        r = RelativeLayout.LayoutParams(160,160)
        val mProgress = ProgressBar(activity, null, android.R.attr.progressBarStyleLarge)
        // SRC_ATOP recolours only the drawable's opaque pixels, so the spinner keeps its shape and
        // takes the new colour.
        mProgress.indeterminateDrawable.setColorFilter(
            C.white,
            PorterDuff.Mode.SRC_ATOP
        )
        r.addRule(RelativeLayout.CENTER_IN_PARENT)
        preloader.addView(mProgress, r)

        preloader.isClickable = true
        preloader.visibility = View.GONE
    }

    /**
     * Does nothing while property is null, which leaves the layout's default contents in place.
     */
    private fun updateView() {
        property?.let { property ->

            if (loadFragmentType == SRCFragmentType.Saved) {
                // A listing saved without images gives no bytes, and the image view stays empty.
                val bs = property.savedImages?.firstOrNull() ?: ByteArray(0)
                // decodeByteArray gives null for empty or undecodable bytes, and
                // setImageBitmap(null) then clears the view.
                val bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)
                requireView().findViewById<ImageView>(R.id.enquiryPropertyImageView).setImageBitmap(bitmap)
                // Starts fully transparent so that the 350 ms animation below fades the saved
                // image in.
                requireView().findViewById<ImageView>(R.id.enquiryPropertyImageView).alpha = 0F
                please(350) {
                    animate(requireView().findViewById<ImageView>(R.id.enquiryPropertyImageView)) {
                        alpha(1f)
                    }
                }.start()
            } else {
                // With no image URL, load(null) leaves the image view empty.
                val firstImageURL = property.images.firstOrNull()
                Picasso
                    .get()
                    .load(firstImageURL)
                    .into(requireView().findViewById<ImageView>(R.id.enquiryPropertyImageView))
            }

            // Region and type keys are lowercased with the default locale before the map lookup. A
            // region missing from the map shows the london string, and a missing type shows the
            // apartment string.
            requireView().findViewById<AppCompatTextView>(R.id.enquiryLocationTextView).text = resources.getString(Region.regionsMap[property.location.region.lowercase(Locale.getDefault())] ?: R.string.london)
            requireView().findViewById<AppCompatTextView>(R.id.enquiryTypePropertyTextView).text = resources.getString(TypeProperty.propertiesMap[property.type.lowercase(Locale.getDefault())] ?: R.string.search_apartment)
            requireView().findViewById<AppCompatImageView>(R.id.enquiryTypePropertyImageView).setImageResource(property.type.getDetailTypePropertyImage())

            // poa is compared with true because it may be null; null and false both show the
            // formatted price.
            if (property.poa == true) {
                val price = "POA"
                requireView().findViewById<AppCompatTextView>(R.id.enquiryPriceTextView).text = price
            } else {
                val price =  Currency.currencySymbol[property.currency] + property.price.formatNumber()
                requireView().findViewById<AppCompatTextView>(R.id.enquiryPriceTextView).text = price
            }
            // Resets the buy-time choice each time a property is bound, so the label starts as the
            // hint.
            selectedBuyTime = 0
        }
    }

    fun setLocalizedText() {
        requireView().findViewById<AppCompatTextView>(R.id.enquiryNavBarTitle).text = resources.getString(R.string.enquiry_navigation_bar_title)
        requireView().findViewById<AppCompatTextView>(R.id.enquiryBackNavBarTextView).text = resources.getString(R.string.enquiry_navigation_bar_back_btn)
        requireView().findViewById<AppCompatEditText>(R.id.enquiryNameTextField).hint = resources.getString(R.string.enquiry_name_hint)
        requireView().findViewById<AppCompatEditText>(R.id.enquiryEmailTextField).hint = resources.getString(R.string.enquiry_email_hint)
        requireView().findViewById<AppCompatEditText>(R.id.enquiryPhoneTextField).hint = resources.getString(R.string.enquiry_phone_hint)
        requireView().findViewById<AppCompatEditText>(R.id.enquiryMessageMultiLineText).hint = resources.getString(R.string.enquiry_message_hint)
        requireView().findViewById<AppCompatTextView>(R.id.enquirySendEnquiryBtnTextView).text = resources.getString(R.string.enquiry_send_enquiry_btn)
    }

    /**
     * Each focus listener acts only when a field gains focus. It hides that field's error label by
     * setting its alpha to 0, restores the normal background, and lets checkCallToAction restore
     * the prompt once no error is left.
     */
    private fun setListeners() {
        requireView().findViewById<AppCompatTextView>(R.id.enquiryBackNavBarTextView).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                backNavBarTextViewWasPressed()
            }
        })

        requireView().findViewById<RelativeLayout>(R.id.enquiryFrameLayout4).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The clicked view is passed on as the anchor for the drop-down menu.
                lookingToBuyBtnWasPressed(v!!)
            }
        })

        requireView().findViewById<FrameLayout>(R.id.enquirySendEnquiryView).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendEnquiryBtnPressed()
            }
        })

        requireView().findViewById<AppCompatEditText>(R.id.enquiryNameTextField).setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {

                if(hasFocus){
                    requireView().findViewById<AppCompatTextView>(R.id.enquiryCheckNameTextView).alpha = 0F
                    requireView().findViewById<AppCompatEditText>(R.id.enquiryNameTextField).setBackgroundResource(R.drawable.textview_rounded_shape)
                    checkCallToAction()
                }
            }
        })

        requireView().findViewById<AppCompatEditText>(R.id.enquiryEmailTextField).setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {

                if(hasFocus){
                    requireView().findViewById<AppCompatTextView>(R.id.enquiryCheckEmailTextView).alpha = 0F
                    requireView().findViewById<AppCompatEditText>(R.id.enquiryEmailTextField).setBackgroundResource(R.drawable.textview_rounded_shape)
                    checkCallToAction()
                }
            }
        })

        requireView().findViewById<AppCompatEditText>(R.id.enquiryPhoneTextField).setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {

                if(hasFocus){
                    requireView().findViewById<AppCompatTextView>(R.id.enquiryCheckPhoneTextView).alpha = 0F
                    requireView().findViewById<AppCompatEditText>(R.id.enquiryPhoneTextField).setBackgroundResource(R.drawable.textview_rounded_shape)
                    checkCallToAction()
                }
            }
        })
        requireView().findViewById<AppCompatEditText>(R.id.enquiryNameTextField).setOnEditorActionListener (this)
        requireView().findViewById<AppCompatEditText>(R.id.enquiryEmailTextField).setOnEditorActionListener (this)
        requireView().findViewById<AppCompatEditText>(R.id.enquiryPhoneTextField).setOnEditorActionListener (this)
    }

    /**
     * Only the Done action is consumed. It clears focus and hides the soft keyboard. Any other
     * action returns false, so the field's default handling still runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            v?.clearFocus()
            val imm: InputMethodManager = v?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            return true
        }
        return false
    }

    /**
     * Uses the error labels' alpha as the error state, where exactly 0 means hidden. The prompt
     * goes back from the "please correct" text to the normal text only when all three labels are
     * hidden.
     */
    private fun checkCallToAction() {
        if (requireView().findViewById<AppCompatTextView>(R.id.enquiryCheckNameTextView).alpha == 0F) {
            if (requireView().findViewById<AppCompatTextView>(R.id.enquiryCheckEmailTextView).alpha == 0F) {
                if (requireView().findViewById<AppCompatTextView>(R.id.enquiryCheckPhoneTextView).alpha == 0F) {
                    requireView().findViewById<AppCompatTextView>(R.id.enquiryCallToActionTextView).text =  resources.getString(R.string.enquiry_about_this_property)
                }
            }
        }
    }

    private fun backNavBarTextViewWasPressed() {
        // Leaves this screen by popping the fragment stack of the hosting activity.
        this.mainActivity.popFragments()
    }

    /**
     * Checks all three fields without stopping at the first failure, so every error shows at once,
     * and returns false if any check fails. Only an exactly empty string counts as missing, so a
     * name made of spaces passes.
     */
    private fun checkNameEmailPhone(name: String, email: String, phone: String): Boolean {
        var result = true

        if( name == "") {
            requireView().findViewById<AppCompatTextView>(R.id.enquiryCheckNameTextView).text = resources.getString(R.string.enquiry_check_name)
            please(350) {
                animate(requireView().findViewById<AppCompatTextView>(R.id.enquiryCheckNameTextView)) {
                    alpha(1f)
                }
            }.start()
            requireView().findViewById<AppCompatEditText>(R.id.enquiryNameTextField).setBackgroundResource(R.drawable.textview_rounded_check_shape)
            result = false
        }

        // An empty email and a malformed one get different messages. The malformed case also runs
        // a timed animation instead of leaving the label shown.
        if( email == "") {
            requireView().findViewById<AppCompatTextView>(R.id.enquiryCheckEmailTextView).text = resources.getString(R.string.enquiry_check_email)
            please(350) {
                animate(requireView().findViewById<AppCompatTextView>(R.id.enquiryCheckEmailTextView)) {
                    alpha(1f)
                }
            }.start()
            requireView().findViewById<AppCompatEditText>(R.id.enquiryEmailTextField).setBackgroundResource(R.drawable.textview_rounded_check_shape)
            result = false
        } else if( !email.isValidEmail()) {
            requireView().findViewById<AppCompatTextView>(R.id.enquiryCheckEmailTextView).text = resources.getString(R.string.enquiry_add_email)
            // Fades the label in and the field out over 350 ms, then waits 1000 ms and reverses
            // both over another 350 ms. About 1.7 s later the label's alpha is 0 again, so
            // checkCallToAction no longer counts it as an error.
            please(350) {
                animate(requireView().findViewById<AppCompatTextView>(R.id.enquiryCheckEmailTextView)) {
                    alpha(1f)
                }
                animate(requireView().findViewById<AppCompatEditText>(R.id.enquiryEmailTextField)) {
                    alpha(0f)
                }
            }.thenCouldYou(350) {
                startDelay = 1000
                animate(requireView().findViewById<AppCompatTextView>(com.weltero.TurkeyHomes.R.id.enquiryCheckEmailTextView)) {
                    alpha(0f)
                }
                animate(requireView().findViewById<AppCompatEditText>(R.id.enquiryEmailTextField)) {
                    alpha(1f)
                }
            }.start()

            requireView().findViewById<AppCompatEditText>(R.id.enquiryEmailTextField).setBackgroundResource(R.drawable.textview_rounded_check_shape)
            result = false
        }

        if( phone == "") {
            requireView().findViewById<AppCompatTextView>(R.id.enquiryCheckPhoneTextView).text = resources.getString(R.string.enquiry_check_phone)
            please(350) {
                animate(requireView().findViewById<AppCompatTextView>(R.id.enquiryCheckPhoneTextView)) {
                    alpha(1f)
                }
            }.start()
            requireView().findViewById<AppCompatEditText>(R.id.enquiryPhoneTextField).setBackgroundResource(R.drawable.textview_rounded_check_shape)
            result = false
        }
        return result
    }

    /**
     * Builds the request body from the four text fields and the property id written as a decimal
     * string. Empty fields are sent as empty strings.
     */
    private fun createParams(id: Int): HashMap<String,String> {

        val nameTF: AppCompatEditText = requireView().findViewById<AppCompatEditText>(R.id.enquiryNameTextField)
        val phoneTF: AppCompatEditText = requireView().findViewById<AppCompatEditText>(R.id.enquiryPhoneTextField)
        val emailTF: AppCompatEditText = requireView().findViewById<AppCompatEditText>(R.id.enquiryEmailTextField)
        val messageTF: AppCompatEditText = requireView().findViewById<AppCompatEditText>(R.id.enquiryMessageMultiLineText)

        return hashMapOf(
                "name" to nameTF.text.toString(),
                "phone" to phoneTF.text.toString(),
                "email" to emailTF.text.toString(),
                "message" to messageTF.text.toString(),
                "property" to id.toString()
        )
    }

    /**
     * Lists the localised labels in BuyTime.buyTimes order, so the index the menu returns maps
     * straight back onto selectedBuyTime.
     */
    private fun lookingToBuyBtnWasPressed(v: View ) {

        val times = ArrayList<String>()
        for (time in BuyTime.buyTimes) {
            times.add(resources.getString(time))
        }
        this.showDropMenu(times, 0, v) { index, _ ->
            selectedBuyTime = index
        }
    }

    /**
     * Offline, it shows the no-connection alert and then pops the screen. Invalid input shows the
     * correction prompt. Valid input sends the form unless a send is already in flight.
     */
    private fun sendEnquiryBtnPressed() {
        if (NetworkManager.check(mainActivity)) {
            val name =  requireView().findViewById<AppCompatEditText>(R.id.enquiryNameTextField).text.toString()
            val email =  requireView().findViewById<AppCompatEditText>(R.id.enquiryEmailTextField).text.toString()
            val phone =  requireView().findViewById<AppCompatEditText>(R.id.enquiryPhoneTextField).text.toString()

            if (checkNameEmailPhone(name, email, phone)) {

                if (!serverBussy) {
                    serverBussy = true
                    preloader.visibility = View.VISIBLE
                    // Copies property into a local so that the callback uses the same non-null
                    // value even if the field changes later.
                    val property = property ?: return
                    // UI work in the callback is posted to the main thread with runOnUiThread,
                    // and dropped once the fragment has left its activity. serverBussy is
                    // cleared on both success and failure so another send can start.
                    APIManager.sendEnquiry(createParams(property.id)) { result ->
                        activity?.runOnUiThread(java.lang.Runnable {
                            // Skips all UI work once the fragment is detached, because requireView
                            // and resources would fail then.
                            if (!isAdded) return@Runnable
                            preloader.visibility = View.GONE
                            if (result) {
                                val bundle = Bundle().apply {
                                    this.putString("platform", "Android")
                                    // Logs the property's code rather than its id; the id is what
                                    // goes to the server.
                                    this.putString("placeId", property.code)
                                }
                                firebaseAnalytics.logEvent("enquiry", bundle)

                                requireView().findViewById<AppCompatEditText>(R.id.enquiryNameTextField).setText("")
                                requireView().findViewById<AppCompatEditText>(R.id.enquiryEmailTextField).setText("")
                                requireView().findViewById<AppCompatEditText>(R.id.enquiryPhoneTextField).setText("")
                                requireView().findViewById<AppCompatEditText>(R.id.enquiryMessageMultiLineText).setText("")
                                // Decides between the rating dialog and the thank-you alert. Both
                                // paths end by popping this screen.
                                chekSwowRating()
                            } else {
                                // A failed send says so and keeps the form for another try.
                                showNoConnectionAlert()
                            }
                        })
                        // Runs on the callback's own thread, outside the posted Runnable. The flag
                        // can therefore clear before the UI work runs, and it clears even when the
                        // fragment has detached.
                        serverBussy = false
                    }
                }
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.enquiryCallToActionTextView).text = resources.getString(R.string.enquiry_please_correct_the_following_errors)
            }
        } else {
            showNoConnectionAlert { result ->
                this.mainActivity.popFragments()
            }
        }
    }

    /**
     * Months to wait before the next rating prompt: 5 after the user agrees to rate, 1 after "not
     * now". Both go to syncornise_next_rate.
     */
    val RATE_MONTH_DELAY = 5
    val NOT_NOW_MONTH_DELAY = 1
    /**
     * Months are stored 1-based. With nothing saved, both defaults equal the current date, so the
     * first successful enquiry shows the rate dialog. A saved year and month at or before now show
     * the dialog; a later one shows only the thank-you alert and then pops.
     */
    fun chekSwowRating() {
        val prefs = this.context?.getSharedPreferences("RATE", 0) // 0 - for private mode
        val nowMonth = this.getCurrentMonth() + 1
        // Missing keys default to the current year and month, so a device with nothing saved
        // passes the date check below.
        val savedMonth = prefs!!.getInt("month", nowMonth)
        val savedYear = prefs.getInt("year", getCurrentYear())

        // Turns each date into a month count of year*12+month so that one comparison covers year
        // changes. For example, a saved year Y and month 11 gives Y*12+11, and a current year Y+1
        // and month 2 gives Y*12+14. Since 11 is at most 14, the dialog shows.
        if (savedYear * 12 + savedMonth <= this.getCurrentYear() * 12 + nowMonth) {
            this.showRateDialog()
        } else {
            val title = resources.getString(R.string.enquiry_alert_thank_you_title)
            val message = resources.getString(R.string.enquiry_alert_thank_you_message)
            val action = resources.getString(R.string.enquiry_alert_title_action)

            showAlertWith(title,message,action) { result ->
                this.mainActivity.popFragments()
            }
        }
    }

    /**
     * Joins the thank-you message and the rating request into one dialog. Each button stores the
     * next prompt date and pops the screen. Dismissing the dialog with Back or a tap outside calls
     * neither button, so nothing is stored and the prompt is offered again after the next enquiry.
     */
    fun showRateDialog(){

        val title = resources.getString(R.string.enquiry_alert_thank_you_title)
        var message = resources.getString(R.string.enquiry_alert_thank_you_message)

        message = message + "\n" + resources.getString(R.string.rate_popup)

        val builder = AlertDialog.Builder(this.context)
        builder.setTitle(title)
        builder.setMessage(message)

        // add the buttons
        builder.setPositiveButton(resources.getString(R.string.rate_yes), object : DialogInterface.OnClickListener{
            override fun onClick(p0: DialogInterface, p1: Int) {
                this@EnquiryFragment.syncornise_next_rate(RATE_MONTH_DELAY, true)
            }
        })

        builder.setNegativeButton(resources.getString(R.string.rate_not_now), object : DialogInterface.OnClickListener{
            override fun onClick(p0: DialogInterface, p1: Int) {
                this@EnquiryFragment.syncornise_next_rate(NOT_NOW_MONTH_DELAY, false)
            }
        })

        val dialog = builder.create()

        dialog.setIcon(R.mipmap.ic_launcher_foreground)
        dialog.show()
    }

    /**
     * Stores the date addOn months from now as a year and 1-based month, then pops the screen,
     * first opening the store when show is true.
     */
    fun syncornise_next_rate(addOn: Int, show: Boolean){

        var prefs = this.context!!.getSharedPreferences("RATE", 0).edit() // 0 - for private mode

        var y = getCurrentYear()
        var m = this.getCurrentMonth() + 1   // month Jan == 0
        m += addOn

        // One wrap is enough because the month is at most 12 and both delays are at most 12. For
        // example, month 10 plus 5 gives 15, which becomes month 3 of the next year.
        if (m > 12) {
            m -= 12
            y += 1
        }

        prefs.putInt("year",y)
        prefs.putInt("month",m)
        // apply() saves the edit in the background, so the pop below does not wait for the disk
        // write.
        prefs.apply()

        if (show) {
            rateAplication()
        }

        this.mainActivity.popFragments()
    }

    fun rateAplication(){

        val uri = Uri.parse("market://details?id=" + this.context?.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this.context, " unable to find market app", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Calendar.MONTH is zero-based (January is 0), so callers add 1 to match the stored 1-based
     * months.
     */
    fun getCurrentMonth() : Int {
        val currentTime = Date()

        val calendar: Calendar = Calendar.getInstance()
        calendar.time = currentTime
        return calendar.get(Calendar.MONTH)
    }

    /**
     * Reads the current year from the same default-time-zone Calendar as getCurrentMonth, so the
     * pair describes the same date except across a month change between the two calls.
     */
    fun getCurrentYear() : Int {
        val currentTime = Date()

        val calendar: Calendar = Calendar.getInstance()
        calendar.time = currentTime
        return calendar.get(Calendar.YEAR)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
