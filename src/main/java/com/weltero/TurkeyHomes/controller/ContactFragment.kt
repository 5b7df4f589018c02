/*
 * Drives a contact screen: it fills labels and hints from string resources, lets the user pick an
 * enquiry type from a drop menu, checks name, email and phone, and posts the form through
 * APIManager.sendContact. The chosen type is kept in an observable field whose observer rewrites
 * the type label on every assignment. createParams turns that type into a department number via
 * getDepartamentID. A full-screen overlay built once in createPreloader is shown while a request
 * is pending and hidden when its result arrives. onActivityCreated sets all of this up in an order
 * that needs the inflated view.
 */
package com.weltero.TurkeyHomes.controller

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.github.florent37.kotlin.pleaseanimate.please
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.extension.getColorFrom
import com.weltero.TurkeyHomes.extension.isValidEmail
import com.weltero.TurkeyHomes.extension.showAlertWith
import com.weltero.TurkeyHomes.extension.showDropMenu
import com.weltero.TurkeyHomes.extension.showNoConnectionAlert
import com.weltero.TurkeyHomes.model.TypeEnquiry
import com.weltero.TurkeyHomes.service.APIManager
import com.weltero.TurkeyHomes.service.NetworkManager

import kotlin.properties.Delegates

/**
 * Класс для работы с экраном контактов
 */
class ContactFragment : BaseFragment(), TextView.OnEditorActionListener {
    /**
     * Full-screen overlay with a spinner. It is assigned only in createPreloader, so
     * sendEnquiryBtnPressed relies on onActivityCreated having run first.
     */
    lateinit var preloader: RelativeLayout
    /**
     * Index into TypeEnquiry.typeEnquiries, where 0 means no type has been chosen. The observer
     * runs after every assignment, even when the value does not change, so assigning 0 again still
     * restores the placeholder text and hint colour. Any other index shows that entry's string in
     * the normal text colour. The observer calls requireView, so the field may only be set while
     * the view exists.
     */
    private var selectedEnquiryType: Int by Delegates.observable(0) { _, _, newValue ->
        if (newValue != 0) {
            requireView().findViewById<TextView>(R.id.contactEnquiryTypeTextView).text = resources.getString(TypeEnquiry.typeEnquiries[newValue])
            requireView().findViewById<TextView>(R.id.contactEnquiryTypeTextView).setTextColor(getColorFrom(R.string.color_text))
        } else {
            requireView().findViewById<TextView>(R.id.contactEnquiryTypeTextView).text = resources.getString(R.string.contact_select_enquiry_type)
            requireView().findViewById<TextView>(R.id.contactEnquiryTypeTextView).setTextColor(getColorFrom(R.string.color_text_hint))
        }
    }

    /**
     * Handles the keyboard's Done key for the fields wired up in setListeners. It drops focus,
     * hides the soft keyboard and returns true so the action is consumed. Any other action returns
     * false, which leaves the default behaviour in place.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            v?.clearFocus()
            val imm = v?.context?.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            return true
        }

        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.contact_layout, container, false)
    }

    /**
     * Order matters here. Every step calls requireView, so all of them must run after onCreateView
     * has inflated the layout. Assigning 0 fires the observer to show the placeholder. The overlay
     * is created last, so it is added after the layout's existing children.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.setListeners()
        this.setLocalizedText()
        this.selectedEnquiryType = 0
        this.createPreloader()
    }

    /**
     * Метод для перевода интерфейса
     */
    fun setLocalizedText() {
        // Sets only the fixed labels and hints. The enquiry type label is left to the
        // selectedEnquiryType observer, so calling this again does not refresh it.
        requireView().findViewById<TextView>(R.id.contactTitleTextView).text = resources.getString(R.string.contact_title)
        requireView().findViewById<TextView>(R.id.contactOfficeTextView).text = resources.getString(R.string.contact_office)
        requireView().findViewById<TextView>(R.id.contactCompanyTextView).text = resources.getString(R.string.contact_company)
        requireView().findViewById<TextView>(R.id.contactCompanyNameTextView).text = resources.getString(R.string.contact_company_name)
        requireView().findViewById<TextView>(R.id.contactAddressTextView).text = resources.getString(R.string.contact_address)
        // The address line joins two strings with a single space.
        requireView().findViewById<TextView>(R.id.contactAddressNameTextView).text = resources.getString(R.string.contact_address_name) + " " + resources.getString(R.string.contact_address_city)
        requireView().findViewById<TextView>(R.id.contactWebSiteTextView).text = resources.getString(R.string.contact_address_website)
        requireView().findViewById<TextView>(R.id.contactWebSiteNameTextView).text = resources.getString(R.string.contact_address_website_name)
        requireView().findViewById<TextView>(R.id.contactPersonTextView).text = resources.getString(R.string.contact_person)
        requireView().findViewById<TextView>(R.id.contactDirectorTextView).text = resources.getString(R.string.contact_director)
        requireView().findViewById<TextView>(R.id.contactPhoneTextView).text = resources.getString(R.string.contact_phone)
        requireView().findViewById<TextView>(R.id.contactWhatsAppTextView).text = resources.getString(R.string.contact_whats_app)
        requireView().findViewById<TextView>(R.id.contactEmailPersonTextView).text = resources.getString(R.string.contact_email_person)
        requireView().findViewById<TextView>(R.id.contactEmailInfoTextView).text = resources.getString(R.string.contact_email_info)
        requireView().findViewById<TextView>(R.id.contactEmailTitleTextView).text = resources.getString(R.string.contact_email_title)
        requireView().findViewById<EditText>(R.id.contactNameTextField).hint = resources.getString(R.string.contact_name_hint)
        requireView().findViewById<EditText>(R.id.contactEmailTextField).hint = resources.getString(R.string.contact_email_hint)
        requireView().findViewById<EditText>(R.id.contactPhoneTextField).hint = resources.getString(R.string.contact_phone_hint)
        requireView().findViewById<EditText>(R.id.contactSubjectTextField).hint = resources.getString(R.string.contact_subject_line_hint)
        requireView().findViewById<EditText>(R.id.contactMessageMultiLineText).hint = resources.getString(R.string.contact_message_hint)
        requireView().findViewById<TextView>(R.id.contactSendEnquiryBtnTextView).text = resources.getString(R.string.contact_send_enquiry_btn)
    }

    /**
     * Метод для установки слушателей
     */
    private fun setListeners() {
        // Tapping the type row opens the drop menu, and tapping the send frame starts the send.
        requireView().findViewById<RelativeLayout>(R.id.contactFrameLayout4).setOnClickListener { selectEnquiryBtnWasPressed(it) }
        requireView().findViewById<FrameLayout>(R.id.contactSendEnquiryView).setOnClickListener { sendEnquiryBtnPressed() }

        // Gaining focus clears the error state that checkNameEmailPhone set: the warning text
        // fades to 0 and the normal background returns. Losing focus changes nothing.
        requireView().findViewById<EditText>(R.id.contactNameTextField).setOnFocusChangeListener { view, b ->
            if (b) {
                requireView().findViewById<TextView>(R.id.contactCheckNameTextView).alpha = 0f
                requireView().findViewById<EditText>(R.id.contactNameTextField).setBackgroundResource(R.drawable.textview_rounded_shape)
            }
        }

        requireView().findViewById<EditText>(R.id.contactEmailTextField).setOnFocusChangeListener { view, b ->
            if (b) {
                requireView().findViewById<TextView>(R.id.contactCheckEmailTextView).alpha = 0f
                requireView().findViewById<EditText>(R.id.contactEmailTextField).setBackgroundResource(R.drawable.textview_rounded_shape)
            }
        }

        requireView().findViewById<EditText>(R.id.contactPhoneTextField).setOnFocusChangeListener { view, b ->
            if (b) {
                requireView().findViewById<TextView>(R.id.contactCheckPhoneTextView).alpha = 0f
                requireView().findViewById<EditText>(R.id.contactPhoneTextField).setBackgroundResource(R.drawable.textview_rounded_shape)
            }
        }

        // The subject field also gets the Done handler, but the multi-line message field does not.
        requireView().findViewById<EditText>(R.id.contactNameTextField).setOnEditorActionListener(this)
        requireView().findViewById<EditText>(R.id.contactEmailTextField).setOnEditorActionListener(this)
        requireView().findViewById<EditText>(R.id.contactPhoneTextField).setOnEditorActionListener(this)
        requireView().findViewById<EditText>(R.id.contactSubjectTextField).setOnEditorActionListener(this)
    }

    /**
     * Функция для проверки полей заполнения
     * @param name - имя
     * @param email- Email
     * @param phone - номер телефона
     * @return Boolean
     */
    private fun checkNameEmailPhone(name: String, email: String, phone: String): Boolean {
        // All three checks run with no early return, so every bad field is marked in one pass. The
        // result is true only when none of them failed. Only an exact empty string counts as
        // empty, so a name made of spaces passes.
        var seted: Boolean = true

        if (name == "") {
            seted = false
            requireView().findViewById<TextView>(R.id.contactCheckNameTextView).text = resources.getString(R.string.contact_check_name)
            please(duration = 350) { animate(requireView().findViewById<TextView>(R.id.contactCheckNameTextView)) { alpha(1.0f) } }.start()
            requireView().findViewById<EditText>(R.id.contactNameTextField).setBackgroundResource(R.drawable.textview_rounded_check_shape)
        }

        // An empty email gets one message, and a non-empty email that fails isValidEmail gets a
        // different one. The two branches never both run.
        if (email == "") {
            seted = false
            requireView().findViewById<TextView>(R.id.contactCheckEmailTextView).text = resources.getString(R.string.contact_check_email)
            please(duration = 350) { animate(requireView().findViewById<TextView>(R.id.contactCheckEmailTextView)) { alpha(1.0f) } }.start()
            requireView().findViewById<EditText>(R.id.contactEmailTextField).setBackgroundResource(R.drawable.textview_rounded_check_shape)
        } else if (!email.isValidEmail()) {
            seted = false
            requireView().findViewById<TextView>(R.id.contactCheckEmailTextView).text = resources.getString(R.string.contact_add_email)
            // The invalid-email warning blinks. Over 350 ms the warning fades in while the field
            // fades out. After a 1000 ms delay both swap back over another 350 ms, so the warning
            // ends hidden and only the check background remains.
            please(duration = 350) {
                animate(requireView().findViewById<TextView>(R.id.contactCheckEmailTextView)) { alpha(1.0f) }
                animate(requireView().findViewById<EditText>(R.id.contactEmailTextField)) { alpha(0.0f) }
            }.thenCouldYou(duration = 350) {
                startDelay = 1000
                animate(requireView().findViewById<TextView>(R.id.contactCheckEmailTextView)) { alpha(0.0f) }
                animate(requireView().findViewById<EditText>(R.id.contactEmailTextField)) { alpha(1.0f) }
            }.start()
            requireView().findViewById<EditText>(R.id.contactEmailTextField).setBackgroundResource(R.drawable.textview_rounded_check_shape)
        }

        // The phone is checked only for being empty; its content is not validated.
        if (phone == "") {
            requireView().findViewById<TextView>(R.id.contactCheckPhoneTextView).text = resources.getString(R.string.contact_check_phone)
            please(duration = 350) { animate(requireView().findViewById<TextView>(R.id.contactCheckPhoneTextView)) { alpha(1.0f) } }.start()
            requireView().findViewById<EditText>(R.id.contactPhoneTextField).setBackgroundResource(R.drawable.textview_rounded_check_shape)
            seted = false
        }

        return seted
    }

    /**
     * Метод созданния параметров для отправки через сервис
     * @return HashMap<String, String>
     */
    private fun createParams(): HashMap<String, String> {
        // Values are read from the fields at call time. The department entry is the mapped number
        // as text, or an empty string when the mapping gives 0. For example, type 3 maps to
        // department 1 and sends "1", while type 0 sends "".
        return hashMapOf(
                Pair("name", requireView().findViewById<EditText>(R.id.contactNameTextField).text.toString()),
                Pair("phone", requireView().findViewById<EditText>(R.id.contactPhoneTextField).text.toString()),
                Pair("email", requireView().findViewById<EditText>(R.id.contactEmailTextField).text.toString()),
                Pair("message", requireView().findViewById<EditText>(R.id.contactMessageMultiLineText).text.toString()),
                Pair("departament", if (this.getDepartamentID(this.selectedEnquiryType) == 0) "" else this.getDepartamentID(this.selectedEnquiryType).toString())
        )
    }

    /**
     * Метод для нажатия кнопки меню
     * @param v
     */
    private fun selectEnquiryBtnWasPressed(v: View) {
        // Builds the menu labels in the same order as TypeEnquiry.typeEnquiries, so the index the
        // menu reports can be stored directly as selectedEnquiryType. Entry 0 is in the list too,
        // and picking it brings back the placeholder rather than that entry's text.
        val list: ArrayList<String> = arrayListOf()

        for (num in TypeEnquiry.typeEnquiries) {
            list.add(resources.getString(num))
        }

        this.showDropMenu(list, 0, v) { index, _ ->
            this.selectedEnquiryType = index
        }
    }

    /**
     * Создание preloader
     */
    fun createPreloader() {
        // An alpha of 193 out of 255 gives a dark, translucent layer over the form.
        this.preloader = RelativeLayout(context)
        preloader.setBackgroundColor(Color.argb(193, 0, 0, 0))

        // The overlay is added with MATCH_PARENT in both directions, so it covers the whole
        // constraint layout.
        requireView().findViewById<ConstraintLayout>(R.id.mainEnquryConstrain).addView(preloader, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))

        val imgView = ProgressBar(activity, null, android.R.attr.progressBarStyleLarge)
        // Tints the spinner's indeterminate drawable with C.white using SRC_ATOP, which keeps the
        // drawable's shape but replaces its colour.
        imgView.getIndeterminateDrawable().setColorFilter(C.white, PorterDuff.Mode.SRC_ATOP)

        // LayoutParams sizes are raw pixels, so the spinner is 160 by 160 px regardless of screen
        // density.
        val params = RelativeLayout.LayoutParams(0xA0, 0xA0)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)

        preloader.addView(imgView, params)
        // Because it is clickable, the visible overlay takes touches, so the form underneath
        // cannot be edited or sent again while a request is pending. It starts hidden.
        preloader.isClickable = true
        preloader.visibility = View.GONE
    }

    /**
     * Метод для нажатия кнопки отправки данных через сервис
     */
    private fun sendEnquiryBtnPressed() {

        // Connectivity is checked first. Without it nothing is validated, and only the
        // no-connection alert is shown.
        if (NetworkManager.check(this.mainActivity)) {
            val name = requireView().findViewById<EditText>(R.id.contactNameTextField).text.toString()
            val email = requireView().findViewById<EditText>(R.id.contactEmailTextField).text.toString()
            val phone = requireView().findViewById<EditText>(R.id.contactPhoneTextField).text.toString()

            if (this.checkNameEmailPhone(name, email, phone)) {
                // Shown before the request starts and hidden again as the first step of the result
                // handler, whether the send succeeded or failed.
                this.preloader.visibility = View.VISIBLE

                APIManager.sendContact(this.createParams()) {
                    // The result is handled through runOnUiThread before any view or resource is
                    // touched, so the callback itself may run on another thread. It is dropped
                    // once the fragment has left its activity.
                    this.activity?.runOnUiThread {
                        if (!isAdded) return@runOnUiThread
                        this.preloader.visibility = View.GONE
                        // The callback's Boolean picks the branch: true shows a thank-you alert
                        // built from three string resources, and false goes to the no-connection
                        // alert.
                        if (it) {
                            val title: String = resources.getString(R.string.contact_alert_thank_you_title)
                            val message: String = resources.getString(R.string.contact_alert_thank_you_message)
                            val action: String = resources.getString(R.string.contact_alert_title_action)

                            // The form is cleared only inside the alert's action block. That block
                            // also resets the enquiry type to 0, so its placeholder returns.
                            this.showAlertWith(title, message, action) {
                                requireView().findViewById<EditText>(R.id.contactEmailTextField).setText("")
                                requireView().findViewById<EditText>(R.id.contactNameTextField).setText("")
                                requireView().findViewById<EditText>(R.id.contactPhoneTextField).setText("")
                                this.selectedEnquiryType = 0
                                requireView().findViewById<EditText>(R.id.contactSubjectTextField).setText("")
                                requireView().findViewById<EditText>(R.id.contactMessageMultiLineText).setText("")
                                requireView().findViewById<EditText>(R.id.contactMessageMultiLineText).setText("")
                            }
                        } else {
                            // A failed send says so and keeps the form for another try.
                            this.showNoConnectionAlert()
                        }
                    }
                }
            }
        } else {
            this.showNoConnectionAlert()
        }

    }

    /**
     * Only defers to the base class; there is no extra cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Метод для получения ID отдела
     * @param enquiryType - номер типа сообщения
     */
    private fun getDepartamentID(enquiryType: Int): Int {
        // Menu indices do not map to department numbers in order: index 2 gives 4 and index 4
        // gives 3. Index 0 and any unknown index give 0, which createParams sends as an empty
        // string.
        return when (enquiryType) {
            0 -> 0
            1 -> 2
            2 -> 4
            3 -> 1
            4 -> 3
            else -> 0
        }
    }
}
