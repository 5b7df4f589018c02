/*
 * Shows the user's saved search alert on a screen built in code. onCreateView inflates a layout.
 * onActivityCreated then adds a header with a title, logo and back button plus a scroll area,
 * registers this fragment as the API listener and requests the alert. Answers arrive through
 * onRequestSuccess or onFail, and both hide the preloader. An ALERTS answer stores the JSON in
 * alerData and builds label/value rows with edit, remove and matched-properties buttons, while
 * create and delete answers show a prompt to create an alert instead. alertExist records which of
 * these is showing and decides whether refreshAlertDetails rewrites the existing value views or
 * rebuilds the rows.
 */
package com.weltero.TurkeyHomes.Fragemnts

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.weltero.TurkeyHomes.ObjectsView.WideButton
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.controller.BaseFragment
import com.weltero.TurkeyHomes.controller.SearchResultsFragment
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.model.API_Utils
import com.weltero.TurkeyHomes.model.TypePropertyClear

/**
 * Implements API_Utils.API_Utils_Listener so apiUtils can hand its results to this fragment once
 * setAPI_Utils_Listener(this) has run.
 */
class AlarmPreferences : BaseFragment(), API_Utils.API_Utils_Listener {


    /**
     * Scrolls all content below the header; its height is the screen height minus the header
     * height.
     */
    lateinit var viewContentScroll: ScrollView
    /**
     * Shared layout params. A fresh instance is assigned before each addView, so a view keeps the
     * instance it was added with after the field moves on.
     */
    lateinit var mParams:RelativeLayout.LayoutParams
    lateinit var mLayout: RelativeLayout
    lateinit var mView: View
    /**
     * Sole child of the scroll view, since ScrollView takes one child. Each content container goes
     * in here, and removeAllViews on it switches between the detail view and the no-alert view.
     */
    lateinit var scrollLinear: RelativeLayout
    
    /**
     * The seven value views are created by showAlertDetails. refreshAlertDetails writes to them
     * when alertExist is true, so showAlertDetails must have run first or lateinit access throws.
     */
    lateinit var  regionTx: TextView
    lateinit var  typeTx: TextView
    lateinit var  minPriceTx: TextView
    lateinit var  maxPriceTx: TextView
    lateinit var  bathRoomsTx: TextView
    lateinit var  bedroomsTx: TextView
    lateinit var  locationTx: TextView

    /**
     * Alert JSON from the ALERTS response or from refreshAlertDetails. It is read for the keys
     * region, type, priceFrom, priceTo, bathRooms and bedRooms, and is handed to the editor.
     */
    lateinit var alerData:JsonObject

    /**
     * Replaced with a new container each time the detail or no-alert view is built.
     */
    lateinit var alertDetailView: RelativeLayout

    val apiUtils = API_Utils()
    /**
     * Set true after an ALERTS success and false after a create or delete success.
     */
    var alertExist:Boolean = false


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment's container attaches the view. mView is kept
        // for onActivityCreated, which searches it for mainLayout.
        mView = inflater.inflate(R.layout.fragment_alarm_editor, container, false)
        println("CREATE FRAGMNET")
        return mView
    }

    /**
     * Only logs, then defers to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        println("Activity result")
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        println("CREATE ACTIVITY FRAGMNET")
        mLayout = mView.findViewById(R.id.mainLayout)
        mLayout.setBackgroundColor(C.grey)
        // The header spans the full width and is C.spx(175) tall. The scroll view below reuses the
        // same value as its top margin.
        mParams = RelativeLayout.LayoutParams(C.pxWidth, C.spx(175))
        val headerView = RelativeLayout(this.context)

        headerView.setBackgroundColor(C.grayF9)
        mLayout.addView(headerView, mParams)

        mParams = RelativeLayout.LayoutParams(C.spx(400), C.spx(42))
        // Half the leftover width as the left margin centres the C.spx(400)-wide title.
        mParams.leftMargin = (C.pxWidth - C.spx(400)) / 2
        // headerView.layoutParams is the instance it was added with, so its height is C.spx(175).
        // The title therefore sits C.spx(66) above the header's bottom.
        mParams.topMargin = headerView.layoutParams.height - C.spx(66)

        val titleTx = TextView(this.context)
        titleTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(34).toFloat())
        titleTx.setAllCaps(false)


        titleTx.setGravity(Gravity.CENTER)
        titleTx.setTextColor(C.blue_dark)
        titleTx.setText(R.string.ALERT_PREFERENCES)
        titleTx.typeface = C.SF_PRO_semibold
        headerView.addView(titleTx, mParams)

        
        // The logo is added to mLayout after the header, so it is drawn over it. It is centred the
        // same way as the title.
        mParams = RelativeLayout.LayoutParams(C.spx(227), C.spx(60))
        mParams.topMargin = C.spx(25)
        mParams.leftMargin = (C.pxWidth - C.spx(227)) / 2
        val mLogo = ImageView(this.context)
        mLogo.setImageResource(R.drawable.turkey_logo)
        mLogo.scaleType = ImageView.ScaleType.FIT_XY
        mLogo.setAdjustViewBounds(true)
        mLayout.addView(mLogo, mParams)



        //Back Button
        mParams = RelativeLayout.LayoutParams(C.spx(67), C.spx(67))
        mParams.leftMargin = C.spx(30)
        mParams.topMargin = headerView.layoutParams.height - C.spx(72)
        val backBtn = ImageView(this.context)
        backBtn.setImageResource(R.drawable.back_wide)
        backBtn.scaleType = ImageView.ScaleType.FIT_XY
        backBtn.setAdjustViewBounds(true)
        headerView.addView(backBtn, mParams)
        // Leaves this screen through mainActivity.popFragments.
        backBtn.setOnClickListener {
            mainActivity.popFragments()
        }

        mParams = RelativeLayout.LayoutParams(C.pxWidth, C.spx(1))
        // A line C.spx(1) high, placed C.spx(2) above the header's bottom edge.
        mParams.topMargin = headerView.layoutParams.height - C.spx(2)
        val divader = View(this.context)
        // The literal is a Long because it exceeds Int.MAX_VALUE; toInt() keeps its 32 bits as the
        // ARGB colour int.
        divader.setBackgroundColor(0xFFAAAAAA.toInt())
        headerView.addView(divader, mParams)


        //SCROLL VIEW
        mParams = RelativeLayout.LayoutParams(C.pxWidth, C.pxHeight - C.spx(175))
        // Starts at the header's bottom and takes the remaining height, C.pxHeight - C.spx(175).
        mParams.topMargin = C.spx(175)
        viewContentScroll = ScrollView(this.context)
        // The overscroll effect appears only when the content is taller than the scroll view.
        viewContentScroll.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS)
        viewContentScroll.setVerticalScrollBarEnabled(false)
        mLayout.addView(viewContentScroll, mParams)

        scrollLinear = RelativeLayout(this.context)
        viewContentScroll.addView(scrollLinear)

        // Registration must come before the request so that the callback reaches this fragment.
        apiUtils.setAPI_Utils_Listener(this)

        // Stays visible until onRequestSuccess or onFail hides it.
        mainActivity.preloader.show(true)

        apiUtils.getAlertDetails_API()


    }

    /**
     * If the rows already exist, only their texts are rewritten from alertData. Otherwise the
     * scroll area is cleared and rebuilt by showAlertDetails, which reads the alerData just
     * stored.
     */
    fun refreshAlertDetails(alertData: JsonObject){
        this.alerData = alertData

        if(alertExist){
            var region = "Not set"
            // Gson's JsonObject.get returns a Java null for a missing key, so each key read here
            // must be present, even if its value is JSON null.
            if(!alerData["region"].isJsonNull){
                var regionTxt = alerData["region"].asString
                // Example: "region-antalya" loses its prefix (case ignored) to give "antalya",
                // which is then capitalised to "Antalya". At least one character must remain for
                // substring(0, 1).
                regionTxt = regionTxt.replace("region-", "", true);
                val first = regionTxt.substring(0, 1).toUpperCase()
                val end = regionTxt.substring(1)
                region = "$first$end"
            }

            regionTx.setText(region)

            // A JSON null type falls back to index 0. A string that is not in serverPproperties
            // gives -1 from indexOf, which is not a valid index into properties.
            var type = 0
            if(!alerData["type"].isJsonNull){
                type = TypePropertyClear.serverPproperties.indexOf(alerData["type"].asString)
            }

            // The index found in serverPproperties is used directly in properties, so the code
            // treats the two lists as parallel.
            val strType = resources.getString(TypePropertyClear.properties[type])
            typeTx.setText(strType)

            minPriceTx.setText(C.currencySymbol + C.retunFormatedString(this.alerData["priceFrom"]))
            maxPriceTx.setText(C.currencySymbol + C.retunFormatedString(this.alerData["priceTo"]))

            var baths = "Not set"
            if(!alerData["bathRooms"].isJsonNull) {
                // The integer from the server is used directly as an index into
                // TypePropertyClear.bathRooms, so it must lie within that list; the same holds for
                // bedRooms.
                val bathNumber = alerData["bathRooms"].asInt
                baths = resources.getString(TypePropertyClear.bathRooms[bathNumber])
            }

            bathRoomsTx.setText(baths)

            var beds:String = "Not set"
            if(!alerData["bedRooms"].isJsonNull) {
                var num = alerData["bedRooms"].asInt
                beds = resources.getString(TypePropertyClear.bedRooms[num])
            }

            bedroomsTx.setText(beds)
        }else{
            // Clears what is already in the scroll area so the rebuilt rows do not stack on top of
            // it.
            scrollLinear.removeAllViews()
            showAlertDetails()
        }
    }

    /**
     * Requires alerData to be set. It builds six label/value rows in a new container, then posts
     * the creation of three buttons.
     */
    fun showAlertDetails(){
        // repera first gives the container's top margin of C.spx(130). It is then reused, starting
        // from C.spx(10), as the top of each row inside the container.
        var repera = C.spx(130)

        mParams = RelativeLayout.LayoutParams(C.pxWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(0, repera, 0, 0)
        alertDetailView = RelativeLayout(this.context)
        scrollLinear.addView(alertDetailView, mParams)

        repera = C.spx(10)


        // Labels sit at left C.spx(35) with text size C.spx(26), and values sit at left C.spx(295)
        // with size C.spx(34). Each value is raised by C.spx(4) so the larger text lines up with
        // its label.
        mParams = RelativeLayout.LayoutParams(C.spx(680), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(35), repera, 0, 0)
        var regionTitle = TextView(this.context)
        regionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(26).toFloat())
        regionTitle.setAllCaps(true)
        regionTitle.setTextColor(C.gray8e)
        regionTitle.setMaxLines(1)
        regionTitle.setText(resources.getString(R.string.REGION) + ":")
        regionTitle.typeface = C.SF_PRO_regular
        alertDetailView.addView(regionTitle, mParams)

        // The value column starts at C.spx(295), and its width of C.pxWidth - C.spx(295) reaches
        // the right edge.
        mParams = RelativeLayout.LayoutParams(C.pxWidth - C.spx(295), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(295), repera - C.spx(4), 0, 0)
        regionTx = TextView(this.context)
        regionTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(34).toFloat())
        regionTx.setAllCaps(false)
        regionTx.setTextColor(C.blue_dark)
        regionTx.setMaxLines(1)

        var region = "Not set"
        if(!alerData["region"].isJsonNull){
            var regionTxt = alerData["region"].asString

            regionTxt = regionTxt.replace("region-", "", true);

            val first = regionTxt.substring(0, 1).toUpperCase()
            val end = regionTxt.substring(1)

            region = "$first$end"
        }

        regionTx.setText(region)
        regionTx.typeface = C.SF_PRO_regular
        alertDetailView.addView(regionTx, mParams)

        // Each row moves down by C.spx(70), so the type row's top is C.spx(10) + C.spx(70).
        repera += C.spx(70)


        //TYPE

        mParams = RelativeLayout.LayoutParams(C.spx(680), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(35), repera, 0, 0)
        var typeTitle = TextView(this.context)
        typeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(26).toFloat())
        typeTitle.setAllCaps(true)
        typeTitle.setTextColor(C.gray8e)
        typeTitle.setMaxLines(1)
        typeTitle.setText(resources.getString(R.string.TYPE) + ":")
        typeTitle.typeface = C.SF_PRO_regular
        alertDetailView.addView(typeTitle, mParams)

        mParams = RelativeLayout.LayoutParams(C.pxWidth - C.spx(295), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(295), repera - C.spx(4), 0, 0)
        typeTx = TextView(this.context)
        typeTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(34).toFloat())
        typeTx.setAllCaps(false)
        typeTx.setTextColor(C.blue_dark)
        typeTx.setMaxLines(1)

        // Uses the same lookup and fallback as refreshAlertDetails.
        var type = 0
        if(!alerData["type"].isJsonNull){
            type = TypePropertyClear.serverPproperties.indexOf(alerData["type"].asString)
        }


        val strType = resources.getString(TypePropertyClear.properties[type])
        typeTx.setText(strType)
        typeTx.typeface = C.SF_PRO_regular
        alertDetailView.addView(typeTx, mParams)

        repera += C.spx(70)

        //Min price

        mParams = RelativeLayout.LayoutParams(C.spx(680), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(35), repera, 0, 0)
        var minPriceTitle = TextView(this.context)
        minPriceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(26).toFloat())
        minPriceTitle.setAllCaps(true)
        minPriceTitle.setTextColor(C.gray8e)
        minPriceTitle.setMaxLines(1)
        minPriceTitle.setText(resources.getString(R.string.MINPRICE) + ":")
        minPriceTitle.typeface = C.SF_PRO_regular
        alertDetailView.addView(minPriceTitle, mParams)

        mParams = RelativeLayout.LayoutParams(C.pxWidth - C.spx(295), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(295), repera - C.spx(4), 0, 0)
        minPriceTx = TextView(this.context)
        minPriceTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(34).toFloat())
        minPriceTx.setAllCaps(false)
        minPriceTx.setTextColor(C.blue_dark)
        minPriceTx.setMaxLines(1)
        minPriceTx.setText(C.currencySymbol + C.retunFormatedString(this.alerData["priceFrom"]))
        minPriceTx.typeface = C.SF_PRO_regular
        alertDetailView.addView(minPriceTx, mParams)

        repera += C.spx(70)

        //MAx price

        mParams = RelativeLayout.LayoutParams(C.spx(680), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(35), repera, 0, 0)
        var maxPriceTitle = TextView(this.context)
        maxPriceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(26).toFloat())
        maxPriceTitle.setAllCaps(true)
        maxPriceTitle.setTextColor(C.gray8e)
        maxPriceTitle.setMaxLines(1)
        maxPriceTitle.setText(resources.getString(R.string.MAXPRICE) + ":")
        maxPriceTitle.typeface = C.SF_PRO_regular
        alertDetailView.addView(maxPriceTitle, mParams)

        mParams = RelativeLayout.LayoutParams(C.pxWidth - C.spx(295), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(295), repera - C.spx(4), 0, 0)
        maxPriceTx = TextView(this.context)
        maxPriceTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(34).toFloat())
        maxPriceTx.setAllCaps(false)
        maxPriceTx.setTextColor(C.blue_dark)
        maxPriceTx.setMaxLines(1)
        maxPriceTx.setText(C.currencySymbol + C.retunFormatedString(this.alerData["priceTo"]))
        maxPriceTx.typeface = C.SF_PRO_regular
        alertDetailView.addView(maxPriceTx, mParams)

        repera += C.spx(70)

        //BATH ROOMS

        mParams = RelativeLayout.LayoutParams(C.spx(680), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(35), repera, 0, 0)
        var bathRoomTitle = TextView(this.context)
        bathRoomTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(26).toFloat())
        bathRoomTitle.setAllCaps(true)
        bathRoomTitle.setTextColor(C.gray8e)
        bathRoomTitle.setMaxLines(1)
        bathRoomTitle.setText(resources.getString(R.string.BATHROOMS) + ":")
        bathRoomTitle.typeface = C.SF_PRO_regular
        alertDetailView.addView(bathRoomTitle, mParams)

        mParams = RelativeLayout.LayoutParams(C.pxWidth - C.spx(295), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(295), repera - C.spx(4), 0, 0)
        bathRoomsTx = TextView(this.context)
        bathRoomsTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(34).toFloat())
        bathRoomsTx.setAllCaps(false)
        bathRoomsTx.setTextColor(C.blue_dark)
        bathRoomsTx.setMaxLines(1)

        var baths = "Not set"
        if(!alerData["bathRooms"].isJsonNull) {
            val bathNumber = alerData["bathRooms"].asInt
            baths = resources.getString(TypePropertyClear.bathRooms[bathNumber])
        }

        bathRoomsTx.setText(baths)
        bathRoomsTx.typeface = C.SF_PRO_regular
        alertDetailView.addView(bathRoomsTx, mParams)

        repera += C.spx(70)


        //BEDROOMS

        mParams = RelativeLayout.LayoutParams(C.spx(680), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(35), repera, 0, 0)
        var bedroomsTitle = TextView(this.context)
        bedroomsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(26).toFloat())
        bedroomsTitle.setAllCaps(true)
        bedroomsTitle.setTextColor(C.gray8e)
        bedroomsTitle.setMaxLines(1)
        bedroomsTitle.setText(resources.getString(R.string.BEDROOMS) + ":")
        bedroomsTitle.typeface = C.SF_PRO_regular
        alertDetailView.addView(bedroomsTitle, mParams)

        mParams = RelativeLayout.LayoutParams(C.pxWidth - C.spx(295), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(295), repera - C.spx(4), 0, 0)
        bedroomsTx = TextView(this.context)
        bedroomsTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(34).toFloat())
        bedroomsTx.setAllCaps(false)
        bedroomsTx.setTextColor(C.blue_dark)
        bedroomsTx.setMaxLines(1)
        bedroomsTx.typeface = C.SF_PRO_regular

        var beds:String = "Not set"
        if(!alerData["bedRooms"].isJsonNull) {
            var num = alerData["bedRooms"].asInt
            beds = resources.getString(TypePropertyClear.bedRooms[num])
        }

        bedroomsTx.setText(beds)

        alertDetailView.addView(bedroomsTx, mParams)

        // A larger gap of C.spx(165) separates the last row from the buttons.
        repera += C.spx(165)

        //EDIT BUTTON

        mParams = RelativeLayout.LayoutParams(C.spx(325), C.spx(100))
        // The edit button is C.spx(325) wide and its left edge sits C.spx(345) left of centre.
        mParams.setMargins(C.pxWidth / 2 - C.spx(345), repera, 0, 0)

        // The runnable runs later on the UI thread. It reads the mParams field and repera when it
        // runs, which are the values set just above unless another build changes mParams first.
        scrollLinear.post {
        val editBtn = WideButton(this@AlarmPreferences.context, R.string.EDIT, C.blue, R.drawable.edit_icon)
        alertDetailView.addView(editBtn, mParams)
        editBtn.createUI()
        editBtn.setOnClickListener {
            val alarmEditorFragment = AlarmEditor()
            // Passes the same alerData reference shown on this screen to the editor.
            alarmEditorFragment.alertData = this.alerData
            this.mainActivity.pushFragments(5, alarmEditorFragment, true, true)
        }


        //Remove button

            mParams = RelativeLayout.LayoutParams(C.spx(325), C.spx(100))
            // The remove button starts C.spx(20) right of centre.
            mParams.setMargins(C.pxWidth / 2 + C.spx(20), repera, 0, 0)

            val removeBtn = WideButton(this@AlarmPreferences.context, R.string.REMOVE, C.grayb2, R.drawable.delete_icon)
            alertDetailView.addView(removeBtn, mParams)
            removeBtn.createUI()
            removeBtn.setOnClickListener {
                // Only asks for confirmation; the deletion request is sent when the user picks
                // Yes.
                deleteAlert()
            }

            // The full-width properties button goes C.spx(120) below the edit and remove buttons.
            repera += C.spx(120)
            //Go to matched properties

            mParams = RelativeLayout.LayoutParams(C.spx(690), C.spx(100))
            mParams.setMargins((C.pxWidth - C.spx(690)) / 2, repera, 0, 0)


            val propertiesBtn = WideButton(this@AlarmPreferences.context, R.string.PROPERTIES, C.blue_dark)
            alertDetailView.addView(propertiesBtn, mParams)
            propertiesBtn.createUI()
            propertiesBtn.setOnClickListener {
                var searchFragment = SearchResultsFragment()
                // The search screen is flagged isAlertPush and given fragmentIndex 5, the same
                // index used in pushFragments.
                searchFragment.isAlertPush = true
                searchFragment.fragmentIndex = 5
                this.mainActivity.pushFragments(5, searchFragment, true, true)
            }

        }
    }



    /**
     * Places the same C.spx(130) container with a centred message and a create button. It does not
     * clear scrollLinear itself, which the DELETE_ALERT branch does before calling it.
     */
    fun showNoAlertView(){
        var repera = C.spx(130)

        mParams = RelativeLayout.LayoutParams(C.pxWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(0, repera, 0, 0)
        alertDetailView = RelativeLayout(this.context)
        scrollLinear.addView(alertDetailView, mParams)

        repera = C.spx(10)


        // The message spans the width less C.spx(35) on each side, and its text is centred within
        // that span.
        mParams = RelativeLayout.LayoutParams(C.pxWidth - C.spx(70), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(35), repera, 0, 0)
        var regionTitle = TextView(this.context)
        regionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(26).toFloat())
        regionTitle.setAllCaps(true)
        regionTitle.setTextColor(C.gray8e)
        regionTitle.setGravity(Gravity.CENTER_HORIZONTAL)
        regionTitle.setText(R.string.ALERT_CREATE)
        regionTitle.typeface = C.SF_PRO_regular
        alertDetailView.addView(regionTitle, mParams)

        repera += C.spx(165)

        mParams = RelativeLayout.LayoutParams(C.spx(680), C.spx(100))
        mParams.setMargins((C.pxWidth - C.spx(680)) / 2, repera, 0, 0)

        val createBtn = WideButton(this@AlarmPreferences.context, R.string.ALERT_CREATE_NEW, C.blue, R.drawable.edit_icon)
        alertDetailView.addView(createBtn, mParams)
        createBtn.createUI()
        createBtn.setOnClickListener {
            // Unlike the edit button, this opens AlarmEditor without setting alertData.
            val alarmEditorFragment = AlarmEditor()
            this.mainActivity.pushFragments(5, alarmEditorFragment, true, true)
        }
    }



    /**
     * A confirmation dialog guards the delete request; the result comes back as DELETE_ALERT in
     * onRequestSuccess.
     */
    fun deleteAlert() {
        val builder = AlertDialog.Builder(this.context)
        builder.setTitle(R.string.ATTENTION)
        builder.setMessage(R.string.ATTENTION_CONTEXT)
        builder.setPositiveButton("Yes") {
            dialog, id ->
            this.mainActivity.preloader.show(true)
            apiUtils.deleteAlert_API()
        }
        // The empty handler means No simply closes the dialog and sends nothing.
        builder.setNegativeButton("No") {
            dialog, id ->

        }
        val alert = builder.create()
        // Back presses and outside taps do not dismiss the dialog, so Yes or No must be chosen.
        alert.setCancelable(false)
        alert.show()
    }



    /**
     * Hides the preloader first, so every success clears it, even for a type that matches no
     * branch, and then dispatches on the request type.
     */
    override fun onRequestSuccess(responce: JsonObject?, type: Int) {
        mainActivity.preloader.show(false)
        if(type == apiUtils.CREATE_ALERT){
            alertExist = false
            showNoAlertView()
        }else if(type == apiUtils.ALERTS){
            alertExist = true
            // The !! assertion throws if an ALERTS success arrives with a null response.
            alerData = responce!!
            showAlertDetails()
        }else if(type == apiUtils.DELETE_ALERT){
            alertExist = false
            Toast.makeText(context, R.string.ALERT_DELETE, Toast.LENGTH_SHORT).show()
            // Clears the detail rows before the no-alert view is added, so the two are not left
            // stacked.
            scrollLinear.removeAllViews()
            showNoAlertView()
        }
    }

    override fun onGetPropeties(responce: JsonArray?) {
        TODO("not implemented")
    }

    /**
     * Hides the preloader and shows the failure message in a long toast, leaving the current view
     * as it is.
     */
    override fun onFail(message: String) {
        mainActivity.preloader.show(false)
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }


}
