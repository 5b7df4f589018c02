/*
 * Builds a sign-up form entirely in code, sends the entered details to a registration request, and
 * reacts to its reply. onCreateView inflates a host layout, and onActivityCreated then fills it
 * with a fixed top bar, a scrolling column of input fields and checkboxes, and a register button.
 * Pressing the button runs registerAction, which marks bad fields in red and stops at the first
 * failing check; only when every check passes does register_API package the values as JSON and
 * hand them to API_Utils. This fragment registers itself as the API_Utils listener, so the reply
 * comes back through onRequestSuccess or onFail, which hide the preloader that register_API
 * showed.
 */
package com.weltero.TurkeyHomes.Fragemnts

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.weltero.TurkeyHomes.ObjectsView.ImputTextField
import com.weltero.TurkeyHomes.ObjectsView.RememberMe
import com.weltero.TurkeyHomes.ObjectsView.WhiteTintAnimation
import com.weltero.TurkeyHomes.ObjectsView.WideButton
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.controller.BaseFragment
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.extension.isValidEmail
import com.weltero.TurkeyHomes.model.API_Utils

class Register : BaseFragment(), API_Utils.API_Utils_Listener {
    /**
     * Assigned in onCreateView and read by onActivityCreated, so it must be inflated before any
     * view lookup happens.
     */
    lateinit var mView: View

    lateinit var mLayout: RelativeLayout
    /**
     * A new instance is assigned before each addView, so every child keeps its own params even
     * though the field is reused.
     */
    lateinit var mParams: RelativeLayout.LayoutParams
    lateinit var mlParams: LinearLayout.LayoutParams

    /**
     * These fields are read by both registerAction, which validates them, and register_API, which
     * sends them; both depend on onActivityCreated having assigned them first.
     */
    lateinit var firstNameTx: ImputTextField
    lateinit var lastNameTx: ImputTextField
    lateinit var emailTx: ImputTextField
    lateinit var phoneTx: ImputTextField
    lateinit var passwordTx: ImputTextField
    lateinit var repeatPasswordTx: ImputTextField
    /**
     * news and feeds become the emailWeekly and emailPartner flags in the request; terms only
     * decides whether the request is sent.
     */
    lateinit var news: RememberMe
    lateinit var feeds: RememberMe
    lateinit var terms: RememberMe

    /**
     * Each label is created with visibility GONE, directly under its input.
     */
    lateinit var errorFirstName: TextView
    lateinit var errorLastName: TextView
    lateinit var errorEmail: TextView
    lateinit var errorPhone: TextView
    lateinit var errorPassword: TextView
    lateinit var errorPasswordRepeat: TextView

    lateinit var viewContentScroll: ScrollView
    var whiteTintAnimation: WhiteTintAnimation? = null
    var isCreated: Boolean? = false
    /**
     * Created with the fragment; its listener is set to this fragment at the end of
     * onActivityCreated.
     */
    var apiUtils: API_Utils = API_Utils()
    lateinit var termsLink: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout must contain a RelativeLayout with id mainLayout, which onActivityCreated
        // looks up and builds into.
        mView = inflater.inflate(R.layout.fragment_login, container, false)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mLayout = mView.findViewById(R.id.mainLayout)

        mLayout.setBackgroundColor(C.grey)
        // top bar
        mParams = RelativeLayout.LayoutParams(
            C.pxWidth,
            C.spx(175)
        )
        // The bar is C.spx(175) high, and several later offsets are measured from that height.
        val upLayout = RelativeLayout(context)

        upLayout.setBackgroundColor(C.grayF9)
        mLayout.addView(upLayout, mParams)

        // title
        mParams = RelativeLayout.LayoutParams(C.spx(200), C.spx(42))
        // The left margin is half of the width left over beside the title, which centres it
        // horizontally; the logo and form rows use the same formula.
        mParams.leftMargin = (C.pxWidth - C.spx(200)) / 2
        // The height is already set on the params attached by addView, so it can be read before
        // layout runs; the title then sits C.spx(66) above the bar's bottom edge.
        mParams.topMargin = upLayout.getLayoutParams().height - C.spx(66)

        val title = TextView(context)
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(34).toFloat())
        title.setAllCaps(false)
        title.setGravity(Gravity.CENTER)
        title.setTextColor(C.blue_dark)
        title.setText(R.string.REGISTER)
        title.setTypeface(C.SF_PRO_semibold)
        upLayout.addView(title, mParams)

        // Turkey logo
        mParams = RelativeLayout.LayoutParams(C.spx(227), C.spx(60))
        mParams.topMargin = C.spx(25)
        mParams.leftMargin = (C.pxWidth - C.spx(227)) / 2

        val logo = ImageView(context)
        logo.setImageResource(R.drawable.turkey_logo)
        logo.setScaleType(ImageView.ScaleType.FIT_XY)
        logo.setAdjustViewBounds(true)
        // The logo is added to mLayout, not upLayout, so it is positioned against the whole screen
        // even though it lies inside the bar's area.
        mLayout.addView(logo, mParams)

        // back btn
        mParams = RelativeLayout.LayoutParams(C.spx(67), C.spx(67))
        mParams.leftMargin = C.spx(30)
        mParams.topMargin = upLayout.getLayoutParams().height - C.spx(72)

        val backBtt = ImageView(context)
        backBtt.setImageResource(R.drawable.back_wide)
        backBtt.setScaleType(ImageView.ScaleType.FIT_XY)
        backBtt.setAdjustViewBounds(true)
        upLayout.addView(backBtt, mParams)
        // Leaves the form by popping this fragment off the stack held by mainActivity.
        backBtt.setOnClickListener(View.OnClickListener { view -> mainActivity.popFragments() })

        // divider line
        mParams = RelativeLayout.LayoutParams(C.pxWidth, C.spx(1))
        // Placed C.spx(2) above the bar's bottom, so this 1-unit line draws just inside the bar.
        mParams.topMargin = upLayout.getLayoutParams().height - C.spx(2)

        val lineTop = View(context)
        lineTop.setBackgroundColor(0xFFAAAAAA.toInt())
        upLayout.addView(lineTop, mParams)

        // -------------------------------Content Layout--------------------------------
        mParams = RelativeLayout.LayoutParams(C.pxWidth,
            C.pxHeight - C.spx(175))
        // The top margin equals the bar height, and the height is C.pxHeight minus that same
        // value, so the scroll area fills exactly what remains below the bar.
        mParams.topMargin = C.spx(175)

        viewContentScroll = ScrollView(context)
        viewContentScroll.setOverScrollMode(ScrollView.OVER_SCROLL_IF_CONTENT_SCROLLS);
        viewContentScroll.setVerticalScrollBarEnabled(false)
        mLayout.addView(viewContentScroll, mParams)

        val mainLayout = LinearLayout(context)
        mainLayout.setOrientation(LinearLayout.VERTICAL)
        // A ScrollView takes one child, so every form row is stacked inside this vertical
        // LinearLayout.
        viewContentScroll.addView(mainLayout)

        // Input rows are C.spx(135) high, and the error labels below them are C.spx(35).
        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(135))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2, C.spx(25), 0, 0)
        firstNameTx = ImputTextField(
            context,
            resources.getString(R.string.FIRSTNAME)
        )
        mainLayout.addView(firstNameTx, mlParams)
        // Each custom view is added to its parent before createUI is called; every field and
        // button here follows that order.
        firstNameTx.createUI()
        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(35))
        // The extra 50 is added in raw pixels, not passed through C.spx, which indents the label
        // relative to its field.
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2 + 50, C.spx(5), 0, 0)
        errorFirstName = TextView(context)
        errorFirstName.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(28).toFloat())
        errorFirstName.setAllCaps(false)
        errorFirstName.setTextColor(0xFFF22E2E.toInt())
        errorFirstName.setText("Please input your First Name")
        errorFirstName.setTypeface(C.SF_PRO_regular)
        errorFirstName.setVisibility(View.GONE)
        mainLayout.addView(errorFirstName, mlParams)

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(135))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2, C.spx(20), 0, 0)
        lastNameTx = ImputTextField(
            context,
            resources.getString(R.string.LASTNAME)
        )
        mainLayout.addView(lastNameTx, mlParams)
        lastNameTx.createUI()

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(35))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2 + 50, C.spx(5), 0, 0)
        errorLastName = TextView(context)
        errorLastName.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(28).toFloat())
        errorLastName.setAllCaps(false)
        errorLastName.setTextColor(0xFFF22E2E.toInt())
        errorLastName.setText("Please input your Last Name")
        errorLastName.setTypeface(C.SF_PRO_regular)
        errorLastName.setVisibility(View.GONE)
        mainLayout.addView(errorLastName, mlParams)

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(135))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2, C.spx(20), 0, 0)
        emailTx = ImputTextField(context, resources.getString(R.string.EMAIL), 32)
        mainLayout.addView(emailTx, mlParams)
        emailTx.createUI()

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(35))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2 + 50, C.spx(5), 0, 0)
        errorEmail = TextView(context)
        errorEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(28).toFloat())
        errorEmail.setAllCaps(false)
        errorEmail.setTextColor(0xFFF22E2E.toInt())
        errorEmail.setText("Please input your Email")
        errorEmail.setTypeface(C.SF_PRO_regular)
        errorEmail.setVisibility(View.GONE)
        mainLayout.addView(errorEmail, mlParams)

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(135))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2, C.spx(20), 0, 0)
        phoneTx = ImputTextField(context, resources.getString(R.string.PHONE))
        mainLayout.addView(phoneTx, mlParams)
        phoneTx.createUI()

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(35))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2 + 50, C.spx(5), 0, 0)
        errorPhone = TextView(context)
        errorPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(28).toFloat())
        errorPhone.setAllCaps(false)
        errorPhone.setTextColor(0xFFF22E2E.toInt())
        errorPhone.setText("Please input your Phone")
        errorPhone.setTypeface(C.SF_PRO_regular)
        errorPhone.setVisibility(View.GONE)
        mainLayout.addView(errorPhone, mlParams)

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(135))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2, C.spx(20), 0, 0)
        passwordTx = ImputTextField(
            context,
            resources.getString(R.string.PASSWORD),
            java.lang.Integer.valueOf(128)
        )
        mainLayout.addView(passwordTx, mlParams)
        passwordTx.createUI()

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(35))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2 + 50, C.spx(5), 0, 0)
        errorPassword = TextView(context)
        errorPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(28).toFloat())
        errorPassword.setAllCaps(false)
        errorPassword.setTextColor(0xFFF22E2E.toInt())
        errorPassword.setText("Please input your Password")
        errorPassword.setTypeface(C.SF_PRO_regular)
        errorPassword.setVisibility(View.GONE)
        mainLayout.addView(errorPassword, mlParams)

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(135))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2, C.spx(20), 0, 0)
        repeatPasswordTx = ImputTextField(
            context,
            resources.getString(R.string.PASSWORD_VERIFY),
            java.lang.Integer.valueOf(128)
        )
        mainLayout.addView(repeatPasswordTx, mlParams)
        repeatPasswordTx.createUI()

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(35))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2 + 50, C.spx(5), 0, 0)
        errorPasswordRepeat = TextView(context)
        errorPasswordRepeat.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(28).toFloat())
        errorPasswordRepeat.setAllCaps(false)
        errorPasswordRepeat.setTextColor(0xFFF22E2E.toInt())
        errorPasswordRepeat.setText("Please input your Password Again")
        errorPasswordRepeat.setTypeface(C.SF_PRO_regular)
        errorPasswordRepeat.setVisibility(View.GONE)
        mainLayout.addView(errorPasswordRepeat, mlParams)

        // The checkbox rows use WRAP_CONTENT height, unlike the fixed-height input rows.
        mlParams = LinearLayout.LayoutParams(C.spx(680),
            LinearLayout.LayoutParams.WRAP_CONTENT)
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2, C.spx(20), 0, 0)
        news = RememberMe(context, R.string.WEEKLY, false)
        mainLayout.addView(news, mlParams)
        news.createUI()

        mlParams = LinearLayout.LayoutParams(C.spx(680),
            LinearLayout.LayoutParams.WRAP_CONTENT)
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2, C.spx(20), 0, 0)
        feeds = RememberMe(context, R.string.WEEKLY2, false)
        mainLayout.addView(feeds, mlParams)
        feeds.createUI()

        mlParams = LinearLayout.LayoutParams(C.spx(680),
            LinearLayout.LayoutParams.WRAP_CONTENT)
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2, C.spx(20), 0, 0)
        terms = RememberMe(context, R.string.terms_messages_text, false)

        mainLayout.addView(terms, mlParams)
        terms.createUI()

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(35))
        // The 120 indent and the 20 bottom margin are raw pixel values.
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2 + 120, 0, 0, 20)
        termsLink = TextView(context)
        termsLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(25).toFloat())
        termsLink.setAllCaps(false)
        termsLink.setTypeface(C.SF_PRO_regular)
        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N); older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            termsLink.setText(Html.fromHtml(getString(R.string.terms_messages),
                Html.FROM_HTML_MODE_COMPACT))
        } else {
            termsLink.setText(Html.fromHtml(getString(R.string.terms_messages)))
        }
        // Linkify adds link spans for URLs, emails and phone numbers in the text, and
        // LinkMovementMethod makes those spans respond to taps.
        Linkify.addLinks(termsLink, Linkify.ALL)
        termsLink.setMovementMethod(LinkMovementMethod.getInstance())
        termsLink.setTextColor(0xFF0366F2.toInt())
        mainLayout.addView(termsLink, mlParams)

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(100))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2, C.spx(20), 0, 40)
        val reg_btt = WideButton(context, R.string.REGISTER, C.blue)
        mainLayout.addView(reg_btt, mlParams)
        reg_btt.createUI()
        // The click runs registerAction, which checks the inputs before any network call is made.
        reg_btt.setOnClickListener(View.OnClickListener { view -> registerAction() })

        // Set last, after the form exists, so a reply can only arrive once all the views it may
        // touch are present.
        apiUtils.setAPI_Utils_Listener(this)
    }

    /**
     * Validates in a fixed order, returning at the first failure: empty fields, then password
     * match, then email format, then the terms checkbox, then connectivity. Only when all of these
     * pass does it call register_API. Reading lateinit fields means it must not run before
     * onActivityCreated.
     */
    fun registerAction() {
        val missFields = ArrayList<String>()
        // Each field is checked for zero length: an empty field gets a red title and border, and a
        // filled one is reset to grey, so red marks from an earlier attempt clear once that field
        // is filled.
        if (firstNameTx.getText().length == 0) {
            missFields.add(requireActivity().resources.getString(R.string.FIRSTNAME))
            firstNameTx.titleText.setTextColor(0xFFF22E2E.toInt())
            // The stroke is changed on the field's own GradientDrawable, so the new border shows
            // on that field's existing background.
            val shape: GradientDrawable = firstNameTx.shape
            shape.setStroke(C.spx(1), 0xFFF22E2E.toInt())
        } else {
            firstNameTx.titleText.setTextColor(0xFF333333.toInt())
            val shape: GradientDrawable = firstNameTx.shape
            shape.setStroke(C.spx(1), 0xFF8E8E90.toInt())
        }
        if (lastNameTx.getText().length == 0) {
            missFields.add(requireActivity().resources.getString(R.string.LASTNAME))
            lastNameTx.titleText.setTextColor(0xFFF22E2E.toInt())
            val shape: GradientDrawable = lastNameTx.shape
            shape.setStroke(C.spx(1), 0xFFF22E2E.toInt())
        } else {
            lastNameTx.titleText.setTextColor(0xFF333333.toInt())
            val shape: GradientDrawable = lastNameTx.shape
            shape.setStroke(C.spx(1), 0xFF8E8E90.toInt())
        }
        if (emailTx.getText().length == 0) {
            missFields.add(requireActivity().resources.getString(R.string.EMAIL))
            emailTx.titleText.setTextColor(0xFFF22E2E.toInt())
            val shape: GradientDrawable = emailTx.shape
            shape.setStroke(C.spx(1), 0xFFF22E2E.toInt())
        } else {
            emailTx.titleText.setTextColor(0xFF333333.toInt())
            val shape: GradientDrawable = emailTx.shape
            shape.setStroke(C.spx(1), 0xFF8E8E90.toInt())
        }
        if (phoneTx.getText().length == 0) {
            missFields.add(requireActivity().resources.getString(R.string.PHONE))
            phoneTx.titleText.setTextColor(0xFFF22E2E.toInt())
            val shape: GradientDrawable = phoneTx.shape
            shape.setStroke(C.spx(1), 0xFFF22E2E.toInt())
        } else {
            phoneTx.titleText.setTextColor(0xFF333333.toInt())
            val shape: GradientDrawable = phoneTx.shape
            shape.setStroke(C.spx(1), 0xFF8E8E90.toInt())
        }
        if (passwordTx.getText().length == 0) {
            missFields.add(requireActivity().resources.getString(R.string.PASSWORD))
            passwordTx.titleText.setTextColor(0xFFF22E2E.toInt())
            val shape: GradientDrawable = passwordTx.shape
            shape.setStroke(C.spx(1), 0xFFF22E2E.toInt())
        } else {
            passwordTx.titleText.setTextColor(0xFF333333.toInt())
            val shape: GradientDrawable = passwordTx.shape
            shape.setStroke(C.spx(1), 0xFF8E8E90.toInt())
        }
        // Joins the missing field names with commas; for example, missing FIRSTNAME and EMAIL
        // gives "FIRSTNAME, EMAIL", using each resource's text, with no comma after the last name.
        var str = ""

        for (i in 0 until missFields.size) {
            str += missFields[i]
            if (i < missFields.size - 1) {
                str += ", "
            }
        }
        Log.d("ERROR0", "" + missFields.size)
        // One missing name gets the IS_MANDATORY suffix and two or more get ARE_MANDATORY; with
        // none, str stays empty and no suffix is added.
        if (missFields.size == 1) {
            Log.d("ERROR1", "" + str)
            str = str + " " + requireActivity().resources.getString(R.string.IS_MANDATORY)
        } else if (missFields.size > 1) {
            Log.d("ERROR2", "" + str)
            str = str + " " + requireActivity().resources.getString(R.string.ARE_MANDATORY)
        }
        Log.d("ERROR3", "" + str)
        // The joined message is only written to the log; if any field was missing, the method
        // stops here and nothing is sent.
        if (str.isNotEmpty()) {
            return
        }
        // The repeat field is not in the empty-field list, so an empty repeat reaches this point
        // and fails the match, because password is non-empty by now. The plain string comparison
        // is case-sensitive.
        val password = passwordTx.getText()
        if (password != repeatPasswordTx.getText()) {
            passwordTx.titleText.setTextColor(0xFFF22E2E.toInt())
            passwordTx.shape.setStroke(C.spx(1), 0xFFF22E2E.toInt())
            repeatPasswordTx.titleText.setTextColor(0xFFF22E2E.toInt())
            repeatPasswordTx.shape.setStroke(C.spx(1), 0xFFF22E2E.toInt())
            return
        } else {
            passwordTx.titleText.setTextColor(0xFF333333.toInt())
            passwordTx.shape.setStroke(C.spx(1), 0xFF8E8E90.toInt())
            repeatPasswordTx.titleText.setTextColor(0xFF333333.toInt())
            repeatPasswordTx.shape.setStroke(C.spx(1), 0xFF8E8E90.toInt())
        }
        // The email cannot be empty here, because an empty email already returned above, so this
        // branch depends only on isValidEmail.
        if (!emailTx.getText().isValidEmail() && emailTx.getText().isNotEmpty()) {
            emailTx.titleText.setTextColor(0xFFF22E2E.toInt())
            emailTx.shape.setStroke(C.spx(1), 0xFFF22E2E.toInt())
            return
        } else {
            emailTx.titleText.setTextColor(0xFF333333.toInt())
            emailTx.shape.setStroke(C.spx(1), 0xFF8E8E90.toInt())
        }
        // An unchecked terms box or a lack of network shows a toast and sends nothing; the field
        // colours set above stay as they are.
        if (!terms.getSelected()) {
            Toast.makeText(context, R.string.ACCEPT_TERMS_MESSAGE, Toast.LENGTH_SHORT).show()
        } else if (!C.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.INTERNET_CONNECTION, Toast.LENGTH_LONG).show()
        } else {
            register_API()
        }
    }

    /**
     * Expects registerAction to have validated the input; it packages the current field values
     * without checking them again.
     */
    fun register_API() {
        // Shows the preloader, which onRequestSuccess and onFail hide again.
        mainActivity.preloader.show(true)
        val params1 = JsonObject()
        params1.addProperty("firstName", firstNameTx.getText())
        params1.addProperty("lastName", lastNameTx.getText())
        params1.addProperty("email", emailTx.getText())
        params1.addProperty("phone", phoneTx.getText())
        params1.addProperty("password", passwordTx.getText())
        // Sent along with password; registerAction only reaches here when the two values are
        // equal.
        params1.addProperty("passwordVerify", repeatPasswordTx.getText())
        // The checkbox states are sent as the strings "1" or "0", not as JSON booleans.
        params1.addProperty("emailWeekly",
            if (news.getSelected()) "1" else "0")
        params1.addProperty("emailPartner",
            if (feeds.getSelected()) "1" else "0")

        // The result comes back through the listener methods below, not as a return value.
        apiUtils.register_API(params1)
    }

    override fun onGetPropeties(responce: JsonArray?) {
        TODO("not implemented")
    }

    /**
     * Hides the preloader, confirms with a toast, then pops back, which closes the form after a
     * successful registration.
     */
    override fun onRequestSuccess(responce: JsonObject?, type: Int) {
        mainActivity.preloader.show(false)
        Toast.makeText(context, R.string.REGISTER_SUCCESS, Toast.LENGTH_LONG).show()
        mainActivity.popFragments()    }

    /**
     * Hides the preloader and shows the message passed in as it is; the form and its entered
     * values stay, so the user can retry.
     */
    override fun onFail(message: String) {
        mainActivity.preloader.show(false)
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()

    }
}
