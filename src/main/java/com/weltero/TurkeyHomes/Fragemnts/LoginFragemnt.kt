/*
 * Builds the login screen in code and sends the entered credentials to the server.
 * onActivityCreated stacks a logo, two input fields, a forgot-password link and two buttons inside
 * a scroll view, using a running topMargin to place each one below the last. Tapping login runs
 * loginAction, which checks the fields and network before login_API sends the request. The
 * fragment registers itself as the API_Utils listener, so onRequestSuccess or onFail hides the
 * preloader and reports the outcome.
 */
package com.weltero.TurkeyHomes.Fragemnts

import android.os.Bundle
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
import com.weltero.TurkeyHomes.ObjectsView.WideButton
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.controller.BaseFragment
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.extension.isValidEmail
import com.weltero.TurkeyHomes.model.API_Utils
import com.weltero.TurkeyHomes.model.PreferenceManager

class LoginFragemnt : BaseFragment(), API_Utils.API_Utils_Listener{

    /**
     * Holds the inflated layout from onCreateView; onActivityCreated reads it, so it must come
     * after inflation.
     */
    lateinit var mView: View

    lateinit var mLayout : RelativeLayout
    /**
     * Reused for each child view; a new instance is made before every addView so that views do not
     * share margins.
     */
    lateinit var mParams : RelativeLayout.LayoutParams
    lateinit var mlParams : LinearLayout.LayoutParams

    lateinit var viewContentScroll : ScrollView

    lateinit var emailTx : ImputTextField
    lateinit var passwordTx : ImputTextField

    var apiUtils : API_Utils = API_Utils()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_login, container, false)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mLayout = mView.findViewById(R.id.mainLayout)
        mLayout.setBackgroundColor(C.grey)

        // The scroll view fills the full C.pxWidth by C.pxHeight area, so content taller than that
        // can scroll.
        mParams = RelativeLayout.LayoutParams(C.pxWidth, C.pxHeight)
        viewContentScroll = ScrollView(context)
        viewContentScroll.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS)
        viewContentScroll.isVerticalScrollBarEnabled = false
        mLayout.addView(viewContentScroll, mParams)

        val contentScroolLayout = RelativeLayout(context)
        viewContentScroll.addView(contentScroolLayout)

        var topMargin = 0

        //logo
        mParams = RelativeLayout.LayoutParams(C.spx(273), C.spx(72))
        topMargin += C.spx(300)
        mParams.topMargin = topMargin
        // Centres the view horizontally. For example, if C.pxWidth is 1080 and C.spx(273) comes
        // out at 273, the left margin is (1080 - 273) / 2 = 403.
        mParams.leftMargin = (C.pxWidth - C.spx(273))/2
        val logo = ImageView(context)
        logo.setImageResource(R.drawable.turkey_logo)
        logo.scaleType = ImageView.ScaleType.FIT_XY
        logo.adjustViewBounds = true
        contentScroolLayout.addView(logo, mParams)


        //email
        topMargin = C.spx(495)
        mParams = RelativeLayout.LayoutParams(C.spx(680), C.spx(135))
        mParams.setMargins((C.pxWidth - C.spx(680))/2, topMargin, 0, 0)
        emailTx = ImputTextField(context, resources.getString(R.string.EMAIL), 32)
        contentScroolLayout.addView(emailTx, mParams)
        // createUI is called after addView, once the field already has its layout params.
        emailTx.createUI()

        //password
        topMargin += C.spx(155)
        mParams = RelativeLayout.LayoutParams(C.spx(680), C.spx(135))
        mParams.setMargins((C.pxWidth - C.spx(680))/2, topMargin, 0, 0)
        passwordTx = ImputTextField(context, resources.getString(R.string.PASSWORD), 128)
        contentScroolLayout.addView(passwordTx, mParams)
        passwordTx.createUI()

        //forgot Password
        topMargin += C.spx(175)
        mParams = RelativeLayout.LayoutParams(C.spx(240), C.spx(54))
        mParams.leftMargin = (C.pxWidth - C.spx(240))/2
        mParams.topMargin = topMargin
        val forgotButton = TextView(context)
        forgotButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(26).toFloat())
        forgotButton.isAllCaps = false
        forgotButton.gravity = Gravity.NO_GRAVITY
        forgotButton.setTextColor(C.blue)
        forgotButton.setText(R.string.FORGOT_PASSWORD)
        forgotButton.typeface = C.SF_PRO_regular
        contentScroolLayout.addView(forgotButton, mParams)
        forgotButton.setOnClickListener {
            mainActivity.pushFragments(5, PasswordRecovery(), true, true)
        }

        //login button
        topMargin += C.spx(117)
        mParams = RelativeLayout.LayoutParams(C.spx(680), C.spx(100))
        mParams.setMargins((C.pxWidth - C.spx(680))/2, topMargin, 0, 0)
        val loginButton = WideButton(context, R.string.LOGIN, C.blue)
        contentScroolLayout.addView(loginButton, mParams)
        loginButton.createUI()
        loginButton.setOnClickListener {
            loginAction()
        }

        //register button
        topMargin += C.spx(105)
        mParams = RelativeLayout.LayoutParams(C.spx(680), C.spx(100))
        mParams.setMargins((C.pxWidth - C.spx(680))/2, topMargin, 0, 0)
        val registerButton = WideButton(context, R.string.REGISTER, C.clear)
        contentScroolLayout.addView(registerButton, mParams)
        registerButton.createUI()
        registerButton.setTitleColor(C.blue)
        registerButton.setOnClickListener {
            mainActivity.pushFragments(5, Register(), true, true)
        }

        // Loads any saved token into C.access_token each time the screen is built, before any new
        // login replaces it.
        C.access_token = PreferenceManager.getValue("access_token")
    }

    /**
     * Every check runs before the early return. This means each field's title and border are
     * recoloured on every tap, and the network toast can appear together with field errors.
     */
    fun loginAction(){
        var hasError = false

        // An empty email gets the error colours without the format check. Only a non-empty address
        // reaches isValidEmail.
        if (emailTx.getText().length == 0){
            emailTx.titleText.setTextColor(0xFFF22E2E.toInt())
            emailTx.shape.setStroke(C.spx(1), 0xFFF22E2E.toInt())
            hasError =  true
        }
        else{
            if (emailTx.getText().isValidEmail()){
                emailTx.titleText.setTextColor(0xFF333333.toInt())
                emailTx.shape.setStroke(C.spx(1), 0xFF8E8E90.toInt())
            }
            else{
                emailTx.titleText.setTextColor(0xFFF22E2E.toInt())
                emailTx.shape.setStroke(C.spx(1), 0xFFF22E2E.toInt())
                hasError = true
            }
        }

        // The password is only checked for being non-empty; its length and content are not
        // validated here.
        if (passwordTx.getText().length == 0){
            passwordTx.titleText.setTextColor(0xFFF22E2E.toInt())
            passwordTx.shape.setStroke(C.spx(1), 0xFFF22E2E.toInt())
            hasError =  true
        }
        else{
            passwordTx.titleText.setTextColor(0xFF333333.toInt())
            passwordTx.shape.setStroke(C.spx(1), 0xFF8E8E90.toInt())
        }

        if(!C.isNetworkConnected(context)){
            Toast.makeText(context, R.string.INTERNET_CONNECTION, Toast.LENGTH_LONG).show()
            hasError = true
        }

        // hasError is set by any of the three checks, so one failure is enough to stop the
        // request.
        if (hasError) return

        login_API()
    }

    fun login_API(){
        // The preloader stays visible until onRequestSuccess, onFail or onStop hides it.
        mainActivity.preloader.show(true)

        var requestBody = JsonObject()
        requestBody.addProperty("username", emailTx.getText())
        requestBody.addProperty("password", passwordTx.getText())
        requestBody.addProperty("grant_type", "password")
        requestBody.addProperty("client_secret", "YOUR_CLIENT_SECRET")
        requestBody.addProperty("client_id", "YOUR_CLIENT_ID")
        apiUtils.login_API(requestBody)
        apiUtils.setAPI_Utils_Listener(this)
    }

    /**
     * Hides the preloader when the fragment stops, so it does not stay on screen if the user
     * leaves while a request is still pending.
     */
    override fun onStop() {
        super.onStop()

        mainActivity.preloader.show(false)
    }

    override fun onRequestSuccess(responce: JsonObject?, type: Int) {
        mainActivity.preloader.show(false)
        Toast.makeText(context, R.string.LOGIN_SUCCESS, Toast.LENGTH_SHORT).show()

        // A null response throws at the !!. A response without access_token or refresh_token fails
        // at asString before anything is stored.
        C.access_token = responce!!.get("access_token").asString
        C.refresh_token = responce.get("refresh_token").asString

        PreferenceManager.putValue("access_token", C.access_token!!)
        PreferenceManager.putValue("refresh_token", C.refresh_token!!)

        apiUtils.sendPushToken_API()

        // Queues onSuccessLogin on the layout's message queue, so it runs after this callback has
        // finished rather than inside it.
        mLayout.post {
            mainActivity.onSuccessLogin()
        }
    }

    override fun onGetPropeties(responce: JsonArray?) {
        TODO("not implemented")
    }

    /**
     * On failure the server or client message is shown as it stands, and the fields keep what the
     * user typed.
     */
    override fun onFail(message: String) {
        mainActivity.preloader.show(false)
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

}
