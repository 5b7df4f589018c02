/*
 * Builds the alert editor screen in code: a fixed header with a back button, then a scrolling
 * column with four dropdown selectors, a price range slider with two readouts, and a save button.
 * If alertData is set before onActivityCreated runs, its fields prefill the selectors, readouts
 * and slider thumbs. The slider and the selectors share their state with saveEmailAlert, which
 * turns that state into a JSON body and sends it through apiUtils. The fragment listens to
 * apiUtils, so onRequestSuccess or onFail hides the preloader that saveEmailAlert showed, and
 * onOpenCategory keeps only one dropdown open at a time.
 */
package com.weltero.TurkeyHomes.Fragemnts

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.weltero.TurkeyHomes.ObjectsView.CTSelector
import com.weltero.TurkeyHomes.ObjectsView.OutputValues
import com.weltero.TurkeyHomes.ObjectsView.WideButton
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.controller.BaseFragment
import com.weltero.TurkeyHomes.controller.RangeSlider
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.model.API_Utils
import com.weltero.TurkeyHomes.model.TypePropertyClear

/**
 * Acts as the listener for its own selectors and for apiUtils, so dropdown taps and request
 * results come back to this fragment.
 */
class AlarmEditor : BaseFragment(), CTSelector.CategorySelectorListener,
    API_Utils.API_Utils_Listener {

    /**
     * Holds the inflated root from onCreateView, because onActivityCreated looks up mainLayout
     * through it.
     */
    lateinit var mView: View
    /**
     * Reused for every child: each assignment makes a new params object before the next addView,
     * so views already added keep their own params.
     */
    lateinit var mParams: RelativeLayout.LayoutParams
    lateinit var mLayout: RelativeLayout

    internal var apiUtils = API_Utils()
    /**
     * The alert to prefill from, read once in onActivityCreated; each field that is JSON null
     * leaves its control at its default.
     */
    var alertData: JsonObject? = null

    lateinit var regionSelector: CTSelector
    lateinit var nrBedroomsSelector: CTSelector
    lateinit var nrBathroomsSelector: CTSelector
    lateinit var typeSelector: CTSelector

    lateinit var maxPriceView: OutputValues
    lateinit var minPriceView: OutputValues

    /**
     * Current slider range as floats, written by the slider listener and by the prefill, and read
     * by saveEmailAlert; it starts at 0 to 5000000.
     */
    private var sliderMinValue = 0f
    private var sliderMaxValue = 5000000f

    /**
     * Integer copies of the prefilled prices, used only while loading alertData.
     */
    private var minValue = 0
    private var maxValue = 5000000

    /**
     * The selector whose dropdown was opened last, or null before any is opened.
     */
    var lastSelector: CTSelector? = null

    lateinit var viewContentScroll: ScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_alarm_editor, container, false)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mLayout = mView.findViewById(R.id.mainLayout) as RelativeLayout
        mLayout.setBackgroundColor(C.grey)

        // The header is C.spx(175) high, and the scroll view below starts at that same offset.
        mParams = RelativeLayout.LayoutParams(C.pxWidth, C.spx(175))

        // Registers before any request can be made, so createAlert_API results reach
        // onRequestSuccess or onFail.
        apiUtils.setAPI_Utils_Listener(this@AlarmEditor)

        val topUI = RelativeLayout(context)
        topUI.setBackgroundColor(C.grayF9)
        mLayout.addView(topUI, mParams)

        mParams = RelativeLayout.LayoutParams(C.spx(200), C.spx(42))
        // Centres the 200-wide label: with a width of 1080 and spx(200) equal to 200, the margin
        // is (1080 - 200) / 2 = 440.
        mParams.leftMargin = (C.pxWidth - C.spx(200)) / 2
        // Places the label from the header's own height (C.spx(175)) minus C.spx(66), so it stays
        // near the header's bottom edge if that height changes.
        mParams.topMargin = topUI.getLayoutParams().height - C.spx(66)
        val alertsLabel = TextView(context)

        alertsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(34).toFloat());// set size Size
        alertsLabel.setAllCaps(false);
        alertsLabel.setGravity(Gravity.CENTER);
        alertsLabel.setTextColor(C.blue_dark);
        alertsLabel.setText(R.string.ALERTS);
        alertsLabel.setTypeface(C.SF_PRO_semibold);
        topUI.addView(alertsLabel, mParams);

        mParams = RelativeLayout.LayoutParams(C.spx(227), C.spx(60))
        mParams.setMargins(0, C.spx(25), 0, 0)
        mParams.leftMargin = (C.pxWidth - C.spx(227)) / 2
        val logoImage = ImageView(context)
        logoImage.setImageResource(R.drawable.turkey_logo);
        logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        logoImage.setAdjustViewBounds(true);
        mLayout.addView(logoImage, mParams);

        mParams = RelativeLayout.LayoutParams(C.spx(67), C.spx(67))
        // Uses the same header height, minus C.spx(72), so the back button lines up with the
        // title.
        mParams.setMargins(C.spx(30), topUI.getLayoutParams().height - C.spx(72), 0, 0)
        val backButton = ImageView(context)
        backButton.setImageResource(R.drawable.back_wide);
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.setAdjustViewBounds(true);
        topUI.addView(backButton, mParams);

        backButton.setOnClickListener {
            // Going back only pops the fragment; nothing chosen on this screen is saved.
            mainActivity.popFragments()
        }

        mParams = RelativeLayout.LayoutParams(C.pxWidth, C.spx(1))
        // Puts a one-unit line C.spx(2) above the header's bottom edge.
        mParams.setMargins(0, topUI.getLayoutParams().height - C.spx(2), 0, 0)
        val divider = View(context)
        divider.setBackgroundColor(0xFFAAAAAA.toInt())
        topUI.addView(divider, mParams)

        // The scroll area fills the height left below the header: C.pxHeight minus C.spx(175).
        mParams =
            RelativeLayout.LayoutParams(C.pxWidth, C.pxHeight - C.spx(175))
        mParams.setMargins(0, C.spx(175), 0, 0)

        viewContentScroll = ScrollView(context)
        viewContentScroll.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        viewContentScroll.isVerticalScrollBarEnabled = false

        mLayout.addView(viewContentScroll, mParams)
        // A ScrollView takes a single child, so all the content goes into this one RelativeLayout.
        val viewContent = RelativeLayout(context)
        viewContentScroll.addView(viewContent)

        mParams = RelativeLayout.LayoutParams(C.spx(680), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(35), C.spx(72), 0, 0)
        val setupPreferences = TextView(context)
        setupPreferences.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(27).toFloat());// set size Size
        setupPreferences.setAllCaps(false);
        setupPreferences.setTextColor(C.blue_dark);
        setupPreferences.maxLines = 1;
        setupPreferences.text = resources.getString(R.string.SETUP_PREFERENCES);
        setupPreferences.setTypeface(C.SF_PRO_regular);
        viewContent.addView(setupPreferences, mParams)

        // Running top offset inside the scroll content: the selectors sit at 154, 264, 374 and 484
        // in spx steps, and each later block adds its own step.
        var titleMargin = C.spx(154)

        mParams = RelativeLayout.LayoutParams(C.spx(690), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins((C.pxWidth - C.spx(690)) / 2, titleMargin, 0, 0)

        val regions = TypePropertyClear.regions

        // Each selector is added to its parent before createUI builds its contents.
        regionSelector = CTSelector(context, regions, "Region")
        viewContent.addView(regionSelector, mParams)
        regionSelector.createUI()

        titleMargin = titleMargin + C.spx(110)

        mParams = RelativeLayout.LayoutParams(C.spx(690), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins((C.pxWidth - C.spx(690)) / 2, titleMargin, 0, 0)

        var bedRooms = TypePropertyClear.bedRooms

        nrBedroomsSelector = CTSelector(context, bedRooms, "No of bedrooms")
        viewContent.addView(nrBedroomsSelector, mParams)
        nrBedroomsSelector.createUI()

        titleMargin = titleMargin + C.spx(110)

        mParams = RelativeLayout.LayoutParams(C.spx(690), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins((C.pxWidth - C.spx(690)) / 2, titleMargin, 0, 0)

        var bathRooms = TypePropertyClear.bathRooms

        nrBathroomsSelector = CTSelector(context, bathRooms, "No of bathrooms")
        viewContent.addView(nrBathroomsSelector, mParams)
        nrBathroomsSelector.createUI()

        titleMargin = titleMargin + C.spx(110)

        mParams = RelativeLayout.LayoutParams(C.spx(690), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins((C.pxWidth - C.spx(690)) / 2, titleMargin, 0, 0)

        var propertyType = TypePropertyClear.properties

        typeSelector = CTSelector(context, propertyType, "Type")
        viewContent.addView(typeSelector, mParams)
        typeSelector.createUI()

        // The larger step of 140 after the type selector leaves room above the price range
        // heading.
        titleMargin = titleMargin + C.spx(140)

        // All four selectors report to onOpenCategory, which is what keeps a single dropdown open.
        regionSelector.setCategorySelectorListener(this);
        nrBedroomsSelector.setCategorySelectorListener(this);
        nrBathroomsSelector.setCategorySelectorListener(this);
        typeSelector.setCategorySelectorListener(this);

        mParams = RelativeLayout.LayoutParams(C.spx(680), ViewGroup.LayoutParams.WRAP_CONTENT)
        mParams.setMargins(C.spx(35), titleMargin, 0, 0)
        val pricerangeText = TextView(context)
        pricerangeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(27).toFloat());// set size Size
        pricerangeText.setAllCaps(true);
        pricerangeText.setTextColor(C.blue_dark);
        pricerangeText.maxLines = 1;
        pricerangeText.text = resources.getString(R.string.PRICE_RANGE);
        pricerangeText.setTypeface(C.SF_PRO_regular);
        viewContent.addView(pricerangeText, mParams)

        titleMargin = titleMargin + C.spx(80)

        mParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            C.spx(55)
        )
        mParams.setMargins(C.spx(25), titleMargin, 0, 0)
        // The two readouts start with the slider defaults, 0 and 5000000, and a loaded alert later
        // replaces those values.
        minPriceView = OutputValues(context, sliderMinValue);
        viewContent.addView(minPriceView, mParams);
        minPriceView.createUI();

        mParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            C.spx(55)
        )
        // Places the max readout C.spx(155) from the right edge, on the same row as the min
        // readout.
        mParams.setMargins(C.pxWidth - C.spx(155), titleMargin, 0, 0)
        maxPriceView = OutputValues(context, sliderMaxValue);
        viewContent.addView(maxPriceView, mParams);
        maxPriceView.createInverseUI();

        titleMargin = titleMargin + C.spx(58)

        mParams = RelativeLayout.LayoutParams(
            C.pxWidth - C.spx(60),
            C.spx(100)
        )
        val margin_right = C.spx(30)
        mParams.setMargins(margin_right, titleMargin, 0, 0)

        // The slider sits in a FrameLayout sized C.pxWidth minus C.spx(60), with C.spx(30) on the
        // left.
        val rangeLayout = FrameLayout(requireContext())
        viewContent.addView(rangeLayout, mParams)

        var rangeChanger: RangeSlider = RangeSlider(requireContext())
        rangeLayout.addView(rangeChanger)

        rangeChanger.setOnRangeSeekbarChangeListener(object : OnRangeSeekbarChangeListener {
            // Each drag writes both ends to the shared fields, so saveEmailAlert sends whatever
            // the slider shows.
            override fun valueChanged(minValue: Number, maxValue: Number) {
                sliderMinValue = minValue.toFloat()
                sliderMaxValue = maxValue.toFloat()
                minPriceView.setText(sliderMinValue)
                maxPriceView.setText(sliderMaxValue)
            }
        })

        // Below the spx(100) slider row
        titleMargin = titleMargin + C.spx(152)

        mParams = RelativeLayout.LayoutParams(C.spx(680), C.spx(100))
        val leftMargin = (C.pxWidth - C.spx(680)) / 2
        val bottomMargin = C.spx(60)
        // The bottom margin leaves C.spx(60) of space under the button at the end of the scroll.
        mParams.setMargins(leftMargin, titleMargin, 0, bottomMargin)

        val savePreferences = WideButton(context, R.string.SAVE_PREFERENCES, C.blue)

        viewContent.addView(savePreferences, mParams)
        savePreferences.createUI();

        savePreferences.setOnClickListener {
            saveEmailAlert()
        }

        // Runs only when alertData was set before this method.
        alertData?.let {
            if (!it["region"].isJsonNull) {
                // Removes the "region-" prefix ignoring case, so "region-abc" gives the key "abc",
                // which is then used for the index lookup and the map lookup.
                val regionKey = it["region"].asString.replace("region-", "", true)
                regionSelector.setValue(regionKey.substring(0, 1).toUpperCase() + regionKey.substring(1))
                // indexOf gives -1 when the key is not in regionsElements, and -1 is the value
                // saveEmailAlert treats as no selection.
                val selectedRegionStringIndex =
                    TypePropertyClear.regionsElements.indexOf(regionKey)
                regionSelector.selectedIndex = selectedRegionStringIndex
                // The !! throws if regionsMap has no entry for the key; otherwise the selector
                // ends up showing this localized name.
                val region = resources.getString(TypePropertyClear.regionsMap[regionKey]!!)
                regionSelector.setValue(region)
            }

            if (!it["type"].isJsonNull) {
                // serverPproperties and properties are read with the same index, so the server
                // string at position i maps to the label at position i.
                val propertyTypeIndex = TypePropertyClear.serverPproperties.indexOf(it["type"].asString)
                typeSelector.selectedIndex = propertyTypeIndex
                typeSelector.setValue(resources.getString(TypePropertyClear.properties[propertyTypeIndex]))
            } else {
                // A missing type falls back to the first property type, so the type selector
                // always has a value after a load.
                typeSelector.selectedIndex = 0
                typeSelector.setValue(resources.getString(TypePropertyClear.properties[0]))
            }

            if (!it["bedRooms"].isJsonNull) {
                // Bedroom and bathroom counts are stored as selector indices. saveEmailAlert sends
                // selectedIndex for them, so a saved value loads back to the same row.
                val bedroomsIndex = it["bedRooms"].asInt
                nrBedroomsSelector.selectedIndex = bedroomsIndex
                nrBedroomsSelector.setValue(resources.getString(TypePropertyClear.bedRooms[bedroomsIndex]))
            }
            if (!it["bathRooms"].isJsonNull) {
                val bathroomsIndex = it["bathRooms"].asInt
                nrBathroomsSelector.selectedIndex = bathroomsIndex
                nrBathroomsSelector.setValue(resources.getString(TypePropertyClear.bathRooms[bathroomsIndex]))
            }

            // Minimum price
            if (!it["priceFrom"].isJsonNull) {
                // Fills both the int copy and the float field, so saving without touching the
                // slider sends the loaded price again.
                minValue = it["priceFrom"].asInt
                sliderMinValue = minValue.toFloat()
                minPriceView.setText(minValue.toFloat())
            }

            // max price
            if (!it["priceTo"].isJsonNull) {
                maxValue = it["priceTo"].asInt
                sliderMaxValue = maxValue.toFloat()
                maxPriceView.setText(maxValue.toFloat())
            }
            // The thumbs start at the loaded range, so dragging one keeps the other bound.
            rangeChanger.setMinStartValue(sliderMinValue).setMaxStartValue(sliderMaxValue).apply()
        }
    }

    override fun onOpenCategory(category: CTSelector) {
        // Closes the previous dropdown only when another selector is opened; tapping the same one
        // again just reopens it.
        if (lastSelector != category) {
            lastSelector?.openDropDown(false)
        }
        lastSelector = category
        // bringToFront lets the open dropdown draw over siblings that were added after it in the
        // RelativeLayout.
        lastSelector!!.bringToFront()
        lastSelector!!.openDropDown()
    }

    override fun onSelectCategory(category: String) {
        return
    }

    // Sends the selected preferences as a new e-mail alert.
    fun saveEmailAlert() {
        // A selector left at -1 stops the save with a toast, before the preloader is shown or any
        // request is sent.
        if ((typeSelector.selectedIndex == -1) || (regionSelector.selectedIndex == -1) ||
            (nrBedroomsSelector.selectedIndex == -1) || (nrBathroomsSelector.selectedIndex == -1)
        ) {
            Toast.makeText(context, R.string.PLEASE_SELECT, Toast.LENGTH_LONG).show();
            return
        }

        mainActivity.preloader.show(true)
        var alertBody = JsonObject()

        // Sends the server string at the selected type index, the reverse of the lookup used by
        // the prefill.
        alertBody.addProperty("type", TypePropertyClear.serverPproperties.get(typeSelector.selectedIndex))
        // Picks the key at the selected position in regionsMap's key order and adds the "region-"
        // prefix back, in the same form the prefill strips.
        alertBody.addProperty(
            "region",
            "region-" + (TypePropertyClear.regionsMap.keys.elementAt(regionSelector.selectedIndex))
        )
        // Sends the row indices for bedrooms and bathrooms, not the displayed labels.
        alertBody.addProperty("bedRooms", nrBedroomsSelector.selectedIndex)
        alertBody.addProperty("bathRooms", nrBathroomsSelector.selectedIndex)
        // toInt truncates, so a slider value of 1234.7 is sent as 1234.
        alertBody.addProperty("priceFrom", sliderMinValue.toInt())
        alertBody.addProperty("priceTo", sliderMaxValue.toInt())

        println(alertBody)

        // The preloader stays visible until apiUtils calls back onRequestSuccess or onFail.
        apiUtils.createAlert_API(alertBody)
    }

    override fun onGetPropeties(responce: JsonArray?) {
        TODO("not implemented")
    }

    override fun onRequestSuccess(responce: JsonObject?, type: Int) {
        mainActivity.preloader.show(false)
        Toast.makeText(context, R.string.ALERT_SUCCESS, Toast.LENGTH_SHORT).show();
        // The check below runs after popping, on whatever element is last in stacks[5] at that
        // point.
        mainActivity.popFragments()

        // When that element is an AlarmPreferences screen, it gets the response so it can show the
        // new alert; the !! throws if the response is null.
        if (mainActivity.stacks[5].lastElement() is AlarmPreferences) {
            println(responce!!)
            (mainActivity.stacks[5].lastElement() as AlarmPreferences).refreshAlertDetails(
                responce
            )
        }
    }

    override fun onFail(message: String) {
        // On failure the editor stays open with its selections kept, and the message from apiUtils
        // is shown as is.
        mainActivity.preloader.show(false)
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
