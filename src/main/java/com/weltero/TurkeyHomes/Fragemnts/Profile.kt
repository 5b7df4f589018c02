/*
 * Builds an edit-profile screen in code, loads the signed-in user's details from the server and
 * saves the user's edits. onCreateView inflates the root layout; onActivityCreated adds a header,
 * a scrolling column of input fields and a Save button, then asks API_Utils for the user's details
 * with this fragment as its listener. Every server reply comes back through onRequestSuccess or
 * onFail. The request type decides the next step: loaded details fill the fields and enable Save,
 * while a successful save either starts a password change or closes the screen. The serverBusy
 * flag and the preloader are set when a request starts and cleared on the last success of a chain
 * or on any failure, and savePassword carries the user's choice from registerAction to the save
 * reply.
 */
package com.weltero.TurkeyHomes.Fragemnts

import android.os.Bundle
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
import com.weltero.TurkeyHomes.ObjectsView.WideButton
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.controller.BaseFragment
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.model.API_Utils

class Profile : BaseFragment(), API_Utils.API_Utils_Listener {

    /**
     * mParams and mlParams are reused: each block below assigns a fresh LayoutParams object before
     * positioning the next view.
     */
    lateinit var mView : View
    lateinit var mLayout : RelativeLayout
    lateinit var mParams : RelativeLayout.LayoutParams
    lateinit var mlParams : LinearLayout.LayoutParams

    lateinit var registerBtn : WideButton
    /**
     * Assigned only when the USER_DETAILS reply arrives, so reading it earlier throws
     * UninitializedPropertyAccessException; this is why Save stays disabled until then.
     */
    lateinit var userDetails : JsonObject
    lateinit var phoneTx : ImputTextField
    lateinit var firstNameTx : ImputTextField
    lateinit var lastNameTx : ImputTextField
    lateinit var passwordTx : ImputTextField
    lateinit var repeatPasswordTx : ImputTextField
    lateinit var emailTx : ImputTextField
    lateinit var news : RememberMe
    lateinit var feeds : RememberMe
    lateinit var viewContentScroll : ScrollView

    /**
     * Set in registerAction, read when the details-save reply arrives, and reset only after the
     * password change succeeds.
     */
    var savePassword : Boolean = false
    /**
     * True from the start of a request until its chain finishes or fails; registerAction sends
     * nothing while it is set.
     */
    var serverBusy : Boolean = false

    var apiUtils: API_Utils = API_Utils()


    override fun onCreateView(

            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?

    ): View? {

        // attachToRoot is false because the framework attaches the returned view; it is kept in
        // mView so onActivityCreated can find the layout in it.
        mView = inflater.inflate(R.layout.profile_layout, container, false)

        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        mLayout = mView.findViewById(R.id.profileLayout)
        mLayout.setBackgroundColor(C.grey)

        // The header height C.spx(175) is reused below: the title, back button and divider compute
        // their top margins from it, and the scroll area must start at the same value.
        mParams = RelativeLayout.LayoutParams(C.pxWidth, C.spx(175))
        var headerView = RelativeLayout(context)
        headerView.setBackgroundColor(C.grayF9)
        mLayout.addView(headerView, mParams)

        mParams = RelativeLayout.LayoutParams(C.spx(200), C.spx(42))
        // Horizontal centring: the left margin is half the width left over, (C.pxWidth -
        // C.spx(200)) / 2.
        mParams.leftMargin = (C.pxWidth - C.spx(200)) / 2
        mParams.topMargin = headerView.layoutParams.height - C.spx(66)
        var titleTextView = TextView(context)
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(34).toFloat())
        titleTextView.isAllCaps = false
        titleTextView.gravity = Gravity.CENTER
        titleTextView.setTextColor(C.blue_dark)
        titleTextView.setText(R.string.EDIT_PROFILE)
        titleTextView.typeface = C.SF_PRO_semibold
        headerView.addView(titleTextView, mParams)

        // The logo is added to mLayout rather than to headerView, and after it, so it draws on top
        // of the header at C.spx(25) from the top.
        mParams = RelativeLayout.LayoutParams(C.spx(227), C.spx(60))
        mParams.topMargin = C.spx(25)
        mParams.leftMargin = (C.pxWidth - C.spx(227)) / 2
        var logoImageView = ImageView(context)
        logoImageView.setImageResource(R.drawable.turkey_logo)
        logoImageView.scaleType = ImageView.ScaleType.FIT_XY
        logoImageView.adjustViewBounds = true
        mLayout.addView(logoImageView, mParams)

        mParams = RelativeLayout.LayoutParams(C.spx(67), C.spx(67))
        mParams.leftMargin = C.spx(30)
        mParams.topMargin = headerView.layoutParams.height - C.spx(72)
        var backButton = ImageView(context)
        backButton.setImageResource(R.drawable.back_wide)
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.adjustViewBounds = true
        headerView.addView(backButton, mParams)
        backButton.setOnClickListener {
            this.mainActivity.popFragments()
        }

        // The one-unit divider sits C.spx(2) above the header's bottom edge.
        mParams = RelativeLayout.LayoutParams(C.pxWidth, C.spx(1))
        mParams.topMargin = headerView.layoutParams.height - C.spx(2)
        var divider = View(context)
        divider.setBackgroundColor(0xffaaaaaa.toInt())
        headerView.addView(divider, mParams)

        // The scroll area fills the height below the header, so C.spx(175) here and in the top
        // margin must match the header height.
        mParams = RelativeLayout.LayoutParams(C.pxWidth, C.pxHeight - C.spx(175))
        mParams.topMargin = C.spx(175)
        viewContentScroll = ScrollView(context)
        viewContentScroll.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        viewContentScroll.isVerticalScrollBarEnabled = false
        mLayout.addView(viewContentScroll,mParams)

        // ScrollView accepts a single direct child, so every field goes into this one vertical
        // LinearLayout.
        var conLay = LinearLayout(context)
        conLay.orientation = LinearLayout.VERTICAL
        viewContentScroll.addView(conLay)

        // Fields are C.spx(680) wide and centred. The first one has a C.spx(70) top gap and the
        // rest have C.spx(20).
        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(135))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2,C.spx(70),0,0)
        var phoneStr = resources.getString(R.string.FIRSTNAME)
        firstNameTx = ImputTextField(context,phoneStr)
        conLay.addView(firstNameTx, mlParams)
        firstNameTx.createUI()

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(135))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2,C.spx(20),0,0)
        var emailStr = resources.getString(R.string.LASTNAME)
        lastNameTx = ImputTextField(context,emailStr)
        conLay.addView(lastNameTx, mlParams)
        lastNameTx.createUI()

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(135))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2,C.spx(20),0,0)
        var passwordStr = resources.getString(R.string.PHONE)
        phoneTx = ImputTextField(context,passwordStr)
        conLay.addView(phoneTx, mlParams)
        phoneTx.createUI()

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(135))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2,C.spx(20),0,0)
        // passwordTx takes the old password; repeatPasswordTx takes the new password, which is
        // sent as "newPassword".
        passwordStr = resources.getString(R.string.OLD_PASSWORD)
        passwordTx = ImputTextField(context,passwordStr,128)
        conLay.addView(passwordTx, mlParams)
        passwordTx.createUI()

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(135))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2,C.spx(20),0,0)
        passwordStr = resources.getString(R.string.NEW_PASSWORD)
        repeatPasswordTx = ImputTextField(context,passwordStr,128)
        conLay.addView(repeatPasswordTx, mlParams)
        repeatPasswordTx.createUI()

        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(100))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2,C.spx(40),0,0)
        registerBtn = WideButton(context,R.string.SAVE, C.blue)
        conLay.addView(registerBtn, mlParams)
        registerBtn.createUI()
        registerBtn.setOnClickListener{
            registerAction()
        }
        // Disabled until the user details have been loaded (set after setOnClickListener, which
        // makes the view clickable)
        registerBtn.isClickable = false
        registerBtn.alpha = 0.35f


        // With no connection, no listener is set and no request is sent, so Save stays disabled
        // for the life of this view.
        if(C.isNetworkConnected(context)){
            // The listener is registered before the request so the reply is delivered to this
            // fragment.
            apiUtils.setAPI_Utils_Listener(this)
            API_getUserDetails()
        } else {
            Toast.makeText(context, R.string.INTERNET_CONNECTION, Toast.LENGTH_LONG).show()
            return
        }

    }

    /**
     * Only keys present in the reply are copied; a missing key leaves that field unchanged.
     */
    fun updateUserFields(){
        if(userDetails.get("firstName") != null) {
            var firtNameStr = userDetails.get("firstName").asString
            firstNameTx.setText(firtNameStr)
        }
        if(userDetails.get("lastName") != null) {
            var lastNameStr = userDetails.get("lastName").asString
            lastNameTx.setText(lastNameStr)
        }
        if(userDetails.get("phone") != null) {
            var phoneStr = userDetails.get("phone").asString
            phoneTx.setText(phoneStr)
        }

    }


    /**
     * Checks the three required fields and then the password pair before saving. For example, with
     * first name and phone empty, errorFields is [FIRSTNAME, PHONE], and the toast reads those two
     * labels joined by ", " followed by the ARE_MANDATORY text.
     */
    fun registerAction(){
        var errorFields = ArrayList<String>()
        var errorStr = ""

        if(firstNameTx.getText().length == 0){
            errorFields.add(activity!!.resources.getString(R.string.FIRSTNAME))
        }
        if(lastNameTx.getText().length == 0){
            errorFields.add(activity!!.resources.getString(R.string.LASTNAME))
        }
        if(phoneTx.getText().length == 0){
            errorFields.add(activity!!.resources.getString(R.string.PHONE))
        }

        // Joins labels with ", " and no trailing separator; with an empty list the range 0..-1 is
        // empty and errorStr stays "".
        for (i in 0..errorFields.size - 1){
            errorStr += errorFields[i]
            if(i < errorFields.size - 1){
                errorStr += ", "
            }
        }

        Log.d("ERROR0",""+errorFields.size)
        // One missing field takes the IS_MANDATORY suffix and two or more take ARE_MANDATORY; with
        // none, errorStr stays empty and validation continues.
        if(errorFields.size == 1){
            Log.d("ERROR1",""+errorStr)
            errorStr += " " + activity!!.resources.getString(R.string.IS_MANDATORY)
        } else if(errorFields.size > 1){
            Log.d("ERROR2",""+errorStr)
            errorStr += " " + activity!!.resources.getString(R.string.ARE_MANDATORY)
        }

        Log.d("ERROR3",""+errorStr)

        if(errorStr.length != 0){
            Toast.makeText(context, errorStr, Toast.LENGTH_LONG).show()
            return
        }

        // The two password fields must be both empty or both filled; otherwise the user is told
        // which one is missing.
        if(passwordTx.getText().length != 0 && repeatPasswordTx.getText().length == 0){
            Toast.makeText(context, R.string.NEW_PASSWORD_MANDATORY, Toast.LENGTH_SHORT).show()
            return
        }
        if(repeatPasswordTx.getText().length != 0 && passwordTx.getText().length == 0){
            Toast.makeText(context, R.string.OLD_PASSWORD_MANDATORY, Toast.LENGTH_SHORT).show()
            return
        }
        // Both password fields filled: the password is changed after the details are saved
        savePassword = passwordTx.getText().length != 0 && repeatPasswordTx.getText().length != 0

        if(C.isNetworkConnected(context)){
            // A tap while a request is pending is dropped without any message.
            if(!serverBusy){
                API_SaveUserDetails()
            }
        } else {
            Toast.makeText(context, R.string.INTERNET_CONNECTION, Toast.LENGTH_LONG).show()
            return
        }

    }

    /**
     * The payload uses lowercase keys. The user id comes from the loaded details, so this requires
     * that the details reply contained a numeric "id".
     */
    fun API_SaveUserDetails(){
        mainActivity.preloader.show(true)
        serverBusy = true
        var newUser = JsonObject()
        newUser.addProperty("firstname", firstNameTx.getText())
        newUser.addProperty("lastname", lastNameTx.getText())
        newUser.addProperty("phone", phoneTx.getText())
        var id = userDetails.get("id").asInt
        apiUtils.API_SaveUserDetails(newUser, id)
    }

    fun API_getUserDetails(){
        // Busy is set before the request so a quick Save tap cannot overlap the load.
        serverBusy = true
        mainActivity.preloader.show(true)
        apiUtils.API_getUserDetails()
    }

    /**
     * Dispatches on the request type that API_Utils passes back. The details reply is
     * force-unwrapped, so a null body for USER_DETAILS throws.
     */
    override fun onRequestSuccess(responce: JsonObject?, type: Int) {
        if(type == apiUtils.USER_DETAILS){
            mainActivity.preloader.show(false)
            serverBusy = false
            userDetails = responce!!
            updateUserFields()
            registerBtn.isClickable = true
            registerBtn.alpha = 1f
        } else if(type == apiUtils.EDIT_USER_DETAILS){
            // The preloader and serverBusy stay on across the chained password request and are
            // cleared only by its success or by onFail.
            if (savePassword) {
                var changePass = JsonObject()
                changePass.addProperty("oldPassword", passwordTx.getText())
                changePass.addProperty("newPassword", repeatPasswordTx.getText())
                apiUtils.API_SavePassword(changePass)
            } else {
                Toast.makeText(context, R.string.EDIT_USER_SUCCESS, Toast.LENGTH_LONG).show()
                mainActivity.preloader.show(false)
                serverBusy = false
                mainActivity.popFragments()
            }
        } else if(type == apiUtils.EDIT_PASSWPRD) {
            // The password fields and the flag are cleared before leaving, so nothing from the
            // change is carried over if this view is shown again.
            mainActivity.preloader.show(false)
            serverBusy = false
            Toast.makeText(context, R.string.EDIT_USER_SUCCESS, Toast.LENGTH_LONG).show()
            passwordTx.setText("")
            repeatPasswordTx.setText("")
            savePassword = false
            mainActivity.popFragments()
        }
    }

    override fun onGetPropeties(responce: JsonArray?) {
        TODO("not implemented")
    }

    /**
     * Handles a failure of any request type the same way. If the initial load fails, Save remains
     * disabled; if the password change fails, the details have already been saved.
     */
    override fun onFail(message: String) {
        mainActivity.preloader.show(false)
        serverBusy = false
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

}
