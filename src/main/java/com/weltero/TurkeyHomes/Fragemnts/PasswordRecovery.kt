/*
 * Builds a password recovery screen in code on top of an inflated layout. The screen has a header
 * with a title, logo, back button and divider, followed by a scrolling column holding an email
 * field and a recover button. onActivityCreated assembles everything and reuses the mParams and
 * mlParams fields for each child in turn, so each assignment must come before the addView that
 * consumes it. Pressing the button validates the field, checks connectivity and calls
 * recoverPassword_API, which shows the preloader and sends the email through apiUtil. As apiUtil's
 * listener, the fragment hides the preloader and reports the outcome in the success and failure
 * callbacks, and a success also pops the fragment.
 */
package com.weltero.TurkeyHomes.Fragemnts

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputType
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
import com.weltero.TurkeyHomes.ObjectsView.WhiteTintAnimation
import com.weltero.TurkeyHomes.ObjectsView.WideButton
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.controller.BaseFragment
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.model.API_Utils

class PasswordRecovery : BaseFragment(), API_Utils.API_Utils_Listener {
    var isCreated: Boolean? = false

    lateinit var mView : View
    lateinit var mLayout: RelativeLayout
    lateinit var viewContentScroll : ScrollView
    lateinit var mParams : RelativeLayout.LayoutParams
    lateinit var mlParams : LinearLayout.LayoutParams
    var whiteTintAnimation: WhiteTintAnimation? = null

    lateinit var emailTx : ImputTextField

    /**
     * One API_Utils per fragment. Its listener is set to this fragment at the end of
     * onActivityCreated, before any click can reach recoverPassword_API.
     */
    val apiUtil = API_Utils()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // mView is kept so that onActivityCreated can look up mainLayout inside it. It must be
        // assigned before that method runs, since reading an unset lateinit throws.
        mView = inflater.inflate(R.layout.fragment_login, container, false)
        return mView

    }
    @SuppressLint("ClickableViewAccessibility")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mLayout = mView.findViewById(R.id.mainLayout)
        mLayout.setBackgroundColor(C.grey)

//        =============================================================
//                          Header view
//        =============================================================
        mParams = RelativeLayout.LayoutParams(C.pxWidth,C.spx(175))


        // The header spans the full width at height spx(175). Later children read
        // headerView.layoutParams.height, which is set by the addView below.
        val headerView = RelativeLayout(context)
        headerView.setBackgroundColor(C.grayF9)
        mLayout.addView(headerView,mParams)

        mParams = RelativeLayout.LayoutParams(C.spx(200), C.spx(42))
        // Centres the title horizontally: if pxWidth were 1080 and spx(200) gave 200, the left
        // margin would be (1080 - 200) / 2 = 440.
        mParams.leftMargin = (C.pxWidth - C.spx(200)) / 2
        // Places the title spx(66) above the header's bottom edge, so it moves with any change to
        // the header height.
        mParams.topMargin = headerView.layoutParams.height - C.spx(66)
        val logoText = TextView(context)
        logoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,C.spx(34).toFloat())
        logoText.isAllCaps = false
        logoText.gravity = Gravity.CENTER
        logoText.setTextColor(C.blue_dark)
        logoText.setText(R.string.PASSWORD_RECOVERY)
        logoText.typeface = C.SF_PRO_semibold
        headerView.addView(logoText,mParams)


        mParams =  RelativeLayout.LayoutParams(C.spx(227), C.spx(60))
        mParams.topMargin = C.spx(25)
        mParams.leftMargin = (C.pxWidth - C.spx(227)) / 2
        val logoImageView = ImageView(context)
        logoImageView.setImageResource(R.drawable.turkey_logo)
        logoImageView.scaleType = ImageView.ScaleType.FIT_XY
        logoImageView.adjustViewBounds = true
        // The logo is added to mLayout rather than headerView, so its margins are measured from
        // the root layout.
        mLayout.addView(logoImageView,mParams)

//        -----------------------------------Back button
        mParams =  RelativeLayout.LayoutParams(C.spx(67), C.spx(67))
        mParams.leftMargin = C.spx(30)
        // Like the title, the back button is anchored to the header's bottom edge, here spx(72)
        // above it.
        mParams.topMargin = headerView.layoutParams.height - C.spx(72)
        val backBtn = ImageView(context)
        backBtn.setImageResource(R.drawable.back_wide)
        backBtn.scaleType = ImageView.ScaleType.FIT_XY
        backBtn.adjustViewBounds = true
        headerView.addView(backBtn,mParams)

        backBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Leaves this screen through the activity's fragment stack.
                mainActivity.popFragments()
            }
        })

        var graylineView = View(context)
        mParams = RelativeLayout.LayoutParams(C.pxWidth, C.spx(1))
        // Draws the divider just above the header's bottom edge.
        mParams.topMargin = headerView.layoutParams.height - C.spx(2)
        graylineView.setBackgroundColor(0xFFAAAAAA.toInt())
        headerView.addView(graylineView, mParams)

//        =============================================================
//                          Content view
//        =============================================================
        mParams = RelativeLayout.LayoutParams(C.pxWidth,C.pxHeight - C.spx(175))
        // The scroll area starts below the header and takes the remaining height, pxHeight -
        // spx(175).
        mParams.topMargin = C.spx(175)

        viewContentScroll = ScrollView(context)

        viewContentScroll.overScrollMode = ScrollView.OVER_SCROLL_IF_CONTENT_SCROLLS
        viewContentScroll.isVerticalScrollBarEnabled = false

        mLayout.addView(viewContentScroll,mParams)

        val viewContent = LinearLayout(context)
        viewContent.orientation = LinearLayout.VERTICAL
        viewContentScroll.addView(viewContent)



        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(135))
        // Centres the 680-wide field the same way as the title and leaves a top gap of spx(110).
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2, C.spx(110), 0, 0)
        emailTx = ImputTextField(context,resources.getString(R.string.EMAIL), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        viewContent.addView(emailTx,mlParams)

        emailTx.createUI()

        val actionButton = WideButton(context,R.string.RECOVER,C.blue)
        mlParams = LinearLayout.LayoutParams(C.spx(680), C.spx(100))
        mlParams.setMargins((C.pxWidth - C.spx(680)) / 2, C.spx(95), 0, 0)
        viewContent.addView(actionButton, mlParams)
        actionButton.createUI()

        actionButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // An empty field only recolours its title and stroke, and no request is sent. A
                // non-empty entry resets those colours first, so an earlier empty-field mark is
                // cleared even when the network check then fails.
                if(emailTx.getText().isEmpty()){
                    emailTx.titleText.setTextColor(0xFFF22E2E.toInt())
                    emailTx.shape.setStroke(C.spx(1),0xFFF22E2E.toInt())
                }else{
                    emailTx.titleText.setTextColor(0xFF333333.toInt())
                    emailTx.shape.setStroke(C.spx(1),0xFF8E8E90.toInt())
                    if(C.isNetworkConnected(context)) {
                        recoverPassword_API()
                    }else{
                        Toast.makeText(context, R.string.INTERNET_CONNECTION, Toast.LENGTH_LONG).show()
                    }
                }
            }

        })



        apiUtil.setAPI_Utils_Listener(this)
    }
    fun recoverPassword_API(){
        // The preloader stays visible until onRequestSuccess or onFail hides it.
        mainActivity.preloader.show(true)
        val request =  JsonObject()
        // The request body is a JSON object with a single email property taken from the field.
        request.addProperty("email",emailTx.getText().toString())
        apiUtil.recoverPassword_API(request)
    }

    override fun onRequestSuccess(responce: JsonObject?, type: Int) {
        // Neither the response nor type is read. Any success hides the preloader, shows a toast
        // and leaves the screen.
        mainActivity.preloader.show(false)
        Toast.makeText(context, R.string.RECOVER_SUCCESS, Toast.LENGTH_LONG).show()
        mainActivity.popFragments()
    }

    override fun onGetPropeties(responce: JsonArray?) {
        TODO("not implemented")
    }

    override fun onFail(message: String) {
        mainActivity.preloader.show(false)
        // The message from apiUtil is shown as is, and the screen stays open so the user can try
        // again.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
