/*
 * Builds the property search screen, where the user picks a keyword, region, bedroom and bathroom
 * counts, property type, price range, currency and language. onActivityCreated wires listeners,
 * sets the label text, restores the stored SQLUser record inside an Exposed transaction, and adds
 * the price slider. Observable delegates keep each label in step with its selection index.
 * saveSettings writes the indices back whenever currency or language changes or a search starts,
 * and createParams turns them into the query map handed to SearchResultsFragment. Small
 * SharedPreferences files hold the manual-currency flag, the stored country, and the review prompt
 * state.
 */
package com.weltero.TurkeyHomes.controller

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.github.tutorialsandroid.appxupdater.AppUpdater
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.extension.formatNumber
import com.weltero.TurkeyHomes.extension.getColorFrom
import com.weltero.TurkeyHomes.extension.showDropMenu
import com.weltero.TurkeyHomes.model.BathRoom
import com.weltero.TurkeyHomes.model.BedRoom
import com.weltero.TurkeyHomes.model.Currency
import com.weltero.TurkeyHomes.model.Language
import com.weltero.TurkeyHomes.model.Region
import com.weltero.TurkeyHomes.model.SQLUser
import com.weltero.TurkeyHomes.model.TypeProperty
import com.weltero.TurkeyHomes.service.UserSettingsManager

import kotlin.properties.Delegates

import org.jetbrains.exposed.sql.transactions.transaction

import java.util.Locale

class SearchFragment : BaseFragment(), CurrencyDelegate, LanguageDelegate, TextView.OnEditorActionListener {

    /**
     * Assigned only inside the checkFirstLaunch callback in loadSettings, and saveSettings writes
     * through it, so any save made before that callback has run would fail on the uninitialized
     * lateinit property.
     */
    private lateinit var user : SQLUser

    var selectedLanguage = 0
    /**
     * Observable delegates run their callback on every assignment, even when the value does not
     * change. Setting a currency index therefore refreshes currencySymbol and mirrors both the
     * symbol and the index into C.
     */
    private var selectedCurrency : Int by Delegates.observable(0) { _, oldValue, newValue ->
        currencySymbol = Currency.currencies[newValue].symbol
        C.currencySymbol = currencySymbol
        C.currencyIndex = newValue
    }
    /**
     * The selectedCurrency observer is the only place this is assigned, so selectedCurrency must
     * be set once before updateSliderPrice reads it.
     */
    private lateinit var currencySymbol : String
    /**
     * Index 0 means "any region" and shows the hint text in the hint colour. Any other index looks
     * up that entry's string resource in regions, so regions must already be loaded when a nonzero
     * value is set.
     */
    private var selectedRegion : Int by Delegates.observable(0) { _, oldValue, newValue ->
        if (newValue != 0) {
            requireView().findViewById<AppCompatTextView>(R.id.searchLocationTextView).text = resources.getString(regions[newValue])
            requireView().findViewById<AppCompatTextView>(R.id.searchLocationTextView).setTextColor(getColorFrom(R.string.color_text))
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.searchLocationTextView).text = resources.getText(R.string.search_location)
            requireView().findViewById<AppCompatTextView>(R.id.searchLocationTextView).setTextColor(getColorFrom(R.string.color_text_hint))
        }
    }
    /**
     * The menu position is used as the bedroom count itself. For example, position 2 shows the
     * label "2" rather than the menu's text, and 0 restores the hint.
     */
    private var selectedBedRoom : Int by Delegates.observable(0) { _, oldValue, newValue ->
        if (newValue != 0) {
            requireView().findViewById<AppCompatTextView>(R.id.searchBedRoomsTextView).text = newValue.toString()
            requireView().findViewById<AppCompatTextView>(R.id.searchBedRoomsTextView).setTextColor(getColorFrom(R.string.color_text))
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.searchBedRoomsTextView).text = resources.getString(R.string.search_bedrooms)
            requireView().findViewById<AppCompatTextView>(R.id.searchBedRoomsTextView).setTextColor(getColorFrom(R.string.color_text_hint))
        }
    }
    private var selectedBathRoom : Int by Delegates.observable(0) { _, oldValue, newValue ->
        if (newValue != 0) {
            requireView().findViewById<AppCompatTextView>(R.id.searchBathRoomsTextView).text = newValue.toString()
            requireView().findViewById<AppCompatTextView>(R.id.searchBathRoomsTextView).setTextColor(getColorFrom(R.string.color_text))
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.searchBathRoomsTextView).text = resources.getString(R.string.search_bathrooms)
            requireView().findViewById<AppCompatTextView>(R.id.searchBathRoomsTextView).setTextColor(getColorFrom(R.string.color_text_hint))
        }
    }

    /**
     * String resource ids for the drop menus, filled from the model lists in loadSettings.
     * Position 0 of each list is the "any" entry that createParams sends as an empty string.
     */
    private var regions = ArrayList<Int>()
    private var bedRooms = ArrayList<Int>()
    private var bathRooms = ArrayList<Int>()
    /**
     * Kept in the same order as the view tags and the indices of TypeProperty.properties, because
     * typePropertyBtnWasPressed and loadSettings index this list directly with those numbers.
     */
    private var typePropertyBtns = ArrayList<View>()

    var selectedTypeProperty = 0
    var minValue = 0
    var maxValue = 5000000
    /**
     * Raw slider values, used both for the price labels and for the query. 0 and 5000000 are the
     * slider's ends and are treated as "no limit" in createParams.
     */
    private var sliderMinValue = 0f
    private var sliderMaxValue = 5000000f

    /**
     * Handles only the Done key: it drops focus and hides the soft keyboard, returning true to
     * consume the action. Any other action returns false so the default handling still runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            v?.clearFocus()
            val imm: InputMethodManager = v?.context?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            return true
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_layout,container,false)
    }

    /**
     * The order matters here. The labels are set before loadSettings so that the restored region,
     * bedroom and bathroom values overwrite the default hints rather than being overwritten by
     * them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setListeners()
        setLocalizedText()
        loadSettings()
        setRangeSlider()
        checkForUpdates()
    }

    /**
     * Runs on every resume, so the rating prompt can appear whenever the fragment comes back into
     * view, not only on first creation.
     */
    override fun onResume() {
        super.onResume()
        checkReview()
    }

    fun setLocalizedText(){
        requireView().findViewById<AppCompatEditText>(R.id.searchKeywordTextField).hint = resources.getString(
            R.string.search_keyword_hint)
        requireView().findViewById<AppCompatTextView>(R.id.searchLocationTextView).text = resources.getString(
            R.string.search_location)
        requireView().findViewById<AppCompatTextView>(R.id.searchBedRoomsDescriptionTextView).text = resources.getString(
            R.string.search_bedrooms_description)
        requireView().findViewById<AppCompatTextView>(R.id.searchBathRoomsDescriptionTextView).text = resources.getString(
            R.string.search_bathrooms_description)
        requireView().findViewById<AppCompatTextView>(R.id.searchAllPropertiesTextView).text = resources.getString(
            R.string.search_all_properties)
        requireView().findViewById<AppCompatTextView>(R.id.searchBungalowTextView).text = resources.getString(
            R.string.search_bungalow)
        requireView().findViewById<AppCompatTextView>(R.id.searchApartmentTextView).text = resources.getString(
            R.string.search_apartment)
        requireView().findViewById<AppCompatTextView>(R.id.searchVillaTextView).text = resources.getString(
            R.string.search_villa)
        requireView().findViewById<AppCompatTextView>(R.id.searchPenthouseTextView).text = resources.getString(
            R.string.search_penthouse)
        requireView().findViewById<AppCompatTextView>(R.id.searchLandForSaleTextView).text = resources.getString(
            R.string.search_land_for_sale)
        requireView().findViewById<AppCompatTextView>(R.id.searchSearchBtnTextView).text = resources.getString(
            R.string.search_button)
    }

    /**
     * The slider is built in code and centred inside its container. Each drag stores the raw
     * bounds and redraws the two price labels with the current currency symbol.
     */
    private fun setRangeSlider(){
        val rangeSeekbar = RangeSlider(requireContext())
        requireView().findViewById<FrameLayout>(R.id.searchBlockView5).addView(rangeSeekbar)
        val lp = rangeSeekbar.layoutParams as FrameLayout.LayoutParams
        lp.gravity = Gravity.CENTER
        rangeSeekbar.setOnRangeSeekbarChangeListener(object : OnRangeSeekbarChangeListener {
            override fun valueChanged(minValue: Number, maxValue: Number) {
                sliderMinValue = minValue.toFloat()
                sliderMaxValue = maxValue.toFloat()
                updateSliderPrice(sliderMinValue, sliderMaxValue)
            }
        })
    }

    /**
     * Prefixes each bound with currencySymbol. For example, with a symbol of "£" and a min of
     * 150000f, the label reads "£" followed by formatNumber's output for that value.
     */
    private fun updateSliderPrice(min : Float, max : Float){
        val minTextView = "$currencySymbol${min.formatNumber()}"
        val maxTextView = "$currencySymbol${max.formatNumber()}"
        requireView().findViewById<AppCompatTextView>(R.id.searchMinPriceTextView).text = minTextView
        requireView().findViewById<AppCompatTextView>(R.id.searchMaxPriceTextView).text = maxTextView
    }

    /**
     * Every property-type view shares one handler, which tells them apart by each view's tag
     * rather than by which listener fired.
     */
    private fun setListeners(){
        requireView().findViewById<RelativeLayout>(R.id.searchSearchBtnView).setOnClickListener {
            searchBtnWasPressed()
        }
        requireView().findViewById<RelativeLayout>(R.id.searchCurrencyView).setOnClickListener {
            currencyBtnWasPressed()
        }
        requireView().findViewById<RelativeLayout>(R.id.searchLanguageView).setOnClickListener {
            languageBtnWasPressed()
        }
        requireView().findViewById<RelativeLayout>(R.id.searchLocationView).setOnClickListener {
            locationBtnWasPressed(it)
        }
        requireView().findViewById<RelativeLayout>(R.id.searchBedRoomsView).setOnClickListener {
            bedRoomsBtnWasPressed(it)
        }
        requireView().findViewById<RelativeLayout>(R.id.searchBathRoomsView).setOnClickListener {
            bathRoomsBtnWasPressed(it)
        }
        requireView().findViewById<RelativeLayout>(R.id.searchAllPropertiesView).setOnClickListener {
            typePropertyBtnWasPressed(it)
        }
        requireView().findViewById<RelativeLayout>(R.id.searchBungalowView).setOnClickListener {
            typePropertyBtnWasPressed(it)
        }
        requireView().findViewById<RelativeLayout>(R.id.searchApartmentView).setOnClickListener {
            typePropertyBtnWasPressed(it)
        }
        requireView().findViewById<RelativeLayout>(R.id.searchVillaView).setOnClickListener {
            typePropertyBtnWasPressed(it)
        }
        requireView().findViewById<RelativeLayout>(R.id.searchPenthouseView).setOnClickListener {
            typePropertyBtnWasPressed(it)
        }
        requireView().findViewById<RelativeLayout>(R.id.searchLandForSaleView).setOnClickListener {
            typePropertyBtnWasPressed(it)
        }
        requireView().findViewById<AppCompatEditText>(R.id.searchKeywordTextField).setOnEditorActionListener(this)
    }

    /**
     * The lists are loaded before the transaction because the selectedRegion observer, triggered
     * inside the callback, reads regions. The callback copies every stored field into the observed
     * properties, so the labels update while they are assigned.
     */
    private fun loadSettings() {
        regions  = Region.regions
        bedRooms = BedRoom.bedRooms
        bathRooms = BathRoom.bathRooms
        transaction {
            UserSettingsManager.checkFirstLaunch(mainActivity) {
                user = it
                selectedLanguage = it.language
                selectedCurrency = it.currency
                selectedRegion = it.region
                selectedBedRoom = it.bedrooms
                selectedBathRoom = it.bathrooms
                selectedTypeProperty = it.property
                minValue = it.minPrice
                maxValue = it.maxPrice
            }
        }
        val allProperties = requireView().findViewById<RelativeLayout>(R.id.searchAllPropertiesView)
        val bungalow = requireView().findViewById<RelativeLayout>(R.id.searchBungalowView)
        val apartment = requireView().findViewById<RelativeLayout>(R.id.searchApartmentView)
        val villa = requireView().findViewById<RelativeLayout>(R.id.searchVillaView)
        val penthouse = requireView().findViewById<RelativeLayout>(R.id.searchPenthouseView)
        val landForSale = requireView().findViewById<RelativeLayout>(R.id.searchLandForSaleView)
        typePropertyBtns = arrayListOf(allProperties,bungalow,apartment,villa,penthouse,landForSale)
        // This may change selectedCurrency and save, so it has to run after the callback has set
        // user; the currency label below then shows whichever index won.
        checkUserRegion()
        requireView().findViewById<AppCompatTextView>(R.id.searchCurrencyTextView).text = Currency.currencies[selectedCurrency].symbol
        requireView().findViewById<AppCompatImageView>(R.id.searchLanguageImageView).setImageResource(Language.languages[selectedLanguage].image)
        // The current type button is marked selected and disabled, so it cannot be pressed again
        // until another type is chosen.
        typePropertyBtns[selectedTypeProperty].isSelected = true
        typePropertyBtns[selectedTypeProperty].isEnabled = false
    }

    /**
     * Copies all the selection state into the user record inside a transaction. minValue and
     * maxValue are written as loaded; the slider handler updates only sliderMinValue and
     * sliderMaxValue.
     */
    private fun saveSettings(){
        transaction {
            user.currency = selectedCurrency
            user.language = selectedLanguage
            user.region = selectedRegion
            user.bedrooms = selectedBedRoom
            user.bathrooms = selectedBathRoom
            user.property = selectedTypeProperty
            user.minPrice = minValue
            user.maxPrice = maxValue
        }
    }

    // Until the user picks a currency, it follows the stored country
    private fun checkUserRegion(){
        if (!getSelectingCurrencyFlag()){
            val countryInfo = getCountryInfo().toLowerCase(Locale.US)
            if (countryInfo == "united kingdom") {
                Log.d("COUNTRYTRACKER","COUNTRY IS UK")
                selectedCurrency = 0
                saveSettings()
            } else {
                Log.d("COUNTRYTRACKER","COUNTRY IS OTHERS")
                selectedCurrency = 2
                saveSettings()
            }
        }
    }

    /**
     * The prompt is shown only when the counter is exactly 3 and the status flag is false. The
     * status is saved as true right after show(), whichever button is pressed later.
     */
    private fun checkReview() {
        if (getReviewCounter() == 3 && !getShowRatingStatus()) {
            val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
            val dialogView = layoutInflater.inflate(R.layout.dialog_rating_custom, null)
            dialogBuilder.setView(dialogView)
            dialogBuilder.setPositiveButton("RATE NOW", DialogInterface.OnClickListener { dialog, whichButton ->
                dialog.dismiss()
                // First tries the Play Store app through a market: URI. If no activity can handle
                // it, ActivityNotFoundException falls through to the web store page.
                val uri: Uri = Uri.parse("market://details?id=" + "com.weltero.TurkeyHomes")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.weltero.TurkeyHomes")))
                }
            })
            // Resets the stored review counter to 0 and closes the dialog.
            dialogBuilder.setNegativeButton("Maybe Later", DialogInterface.OnClickListener { dialog, whichButton ->
                putReviewCounter(0)
                dialog.dismiss()
            })
            val alertDialog = dialogBuilder.create()
            // Button colours and typeface are set in the show listener because getButton returns
            // the buttons only once the dialog has been shown.
            alertDialog.setOnShowListener {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.green))
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD)
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.hint_text_field))
            }
            alertDialog.show()
            putShowRatingStatus(true)
        }
    }

    private fun checkForUpdates(){
        val appUpdater = AppUpdater(activity)
        appUpdater.start()
    }

    /**
     * Every key is always present, and an empty string means "no filter". For example,
     * sliderMinValue 150000f becomes "150000.0", since a Float is formatted with its decimal part,
     * while 0f gives "". A region index of 3 takes the third key of regionsMap, because index 0 is
     * the "any" entry and so keys start one position earlier. The page always starts at "1".
     */
    private fun createParams() : HashMap<String, String>{
        return hashMapOf("currency" to Currency.currencies[selectedCurrency].key,
            "keyword" to requireView().findViewById<AppCompatEditText>(R.id.searchKeywordTextField).text.toString(),
            "price_from" to if (sliderMinValue == 0F){ "" } else { "$sliderMinValue" },
            "price_to" to if (sliderMaxValue == 5000000F){ "" } else { "$sliderMaxValue" },
            "type" to if (selectedTypeProperty == 0) { "" } else { TypeProperty.properties[selectedTypeProperty] },
            "region" to if (selectedRegion == 0) { "" } else { Region.regionsMap.keys.elementAt(selectedRegion - 1) },
            "bedrooms" to if (selectedBedRoom == 0) { "" } else { "$selectedBedRoom" },
            "bathrooms" to if (selectedBathRoom == 0) { "" } else { "$selectedBathRoom" },
            "page" to "1")
    }

    /**
     * Clears every currency's isSelected flag first, so that only the current index is marked when
     * CurrencyFragment opens. That fragment reports back through didSelectCurrency.
     */
    private fun currencyBtnWasPressed(){
        Currency.currencies.forEach { it.isSelected = false }
        Currency.currencies[selectedCurrency].isSelected = true
        val fragment = CurrencyFragment()
        fragment.delegate = this
        mainActivity.pushFragments(0, fragment, true, true)
    }

    /**
     * Marks the current language before opening LanguageFragment, which reports back through
     * didSelectLanguage.
     */
    private fun languageBtnWasPressed(){
        Language.languages[selectedLanguage].isSelected = true
        val fragment = LanguageFragment()
        fragment.delegate = this
        mainActivity.pushFragments(0, fragment, true, true)
    }

    /**
     * The chosen menu position is stored directly as the region index. The observer updates the
     * label, and createParams maps the index to a region key.
     */
    private fun locationBtnWasPressed(v:View){
        val listOfName = ArrayList<String>()
        for (i in regions) {
            listOfName.add(resources.getString(i))
        }
        showDropMenu(listOfName, 0, v) { position, _ ->
            selectedRegion = position
        }
    }

    private fun bedRoomsBtnWasPressed(v:View){
        val listOfName = ArrayList<String>()
        for (i in bedRooms) {
            listOfName.add(resources.getString(i))
        }
        showDropMenu(listOfName, 0, v) { position, _ ->
            selectedBedRoom = position
        }
    }

    private fun bathRoomsBtnWasPressed(v:View){
        val listOfName = ArrayList<String>()
        for (i in bathRooms) {
            listOfName.add(resources.getString(i))
        }
        showDropMenu(listOfName, 0, v) { position, _ ->
            selectedBathRoom = position
        }
    }

    /**
     * The index comes from the view's tag, which must parse as an Int within typePropertyBtns. The
     * new button is selected before the old one is cleared. Because the current button is
     * disabled, index never equals selectedTypeProperty, so the second pair of lines cannot undo
     * the first.
     */
    private fun typePropertyBtnWasPressed(v:View){
        val index = v.tag.toString().toInt()
        typePropertyBtns[index].isSelected = true
        typePropertyBtns[index].isEnabled = false
        typePropertyBtns[selectedTypeProperty].isSelected = false
        typePropertyBtns[selectedTypeProperty].isEnabled = true
        selectedTypeProperty = index
    }

    /**
     * The params are built from the current selections before the results fragment is pushed, and
     * the selections are saved afterwards.
     */
    private fun searchBtnWasPressed(){
        val fragment = SearchResultsFragment()
        fragment.params = createParams()
        mainActivity.pushFragments(0, fragment, true, true)
        saveSettings()
    }

    /**
     * Assigning selectedCurrency first runs its observer, so currencySymbol is already new when
     * updateSliderPrice redraws the labels. Setting the flag stops checkUserRegion from replacing
     * this choice on later loads.
     */
    override fun didSelectCurrency(position: Int) {
        selectedCurrency = position
        putSelectingCurrencyFlag(true)
        requireView().findViewById<AppCompatTextView>(R.id.searchCurrencyTextView).text = Currency.currencies[position].symbol
        updateSliderPrice(sliderMinValue, sliderMaxValue)
        saveSettings()
    }

    /**
     * Updates the flag icon from the chosen language and persists the index. Label text is not
     * re-localized here.
     */
    override fun didSelectLanguage(position: Int) {
        selectedLanguage = position
        requireView().findViewById<AppCompatImageView>(R.id.searchLanguageImageView).setImageResource(Language.languages[position].image)
        saveSettings()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Each getter returns its default (false, 0 or an empty string) when the fragment has no
     * activity or the key has never been written.
     */
    private fun getSelectingCurrencyFlag(): Boolean {
        activity?.applicationContext?.getSharedPreferences("DefaultCurrency", 0).run {
            return this?.getBoolean("isSelectingCountry", false) ?: false
        }
    }

    private fun getReviewCounter(): Int {
        activity?.applicationContext?.getSharedPreferences("AppReview", 0).run {
            return this?.getInt("reviewCounter", 0) ?: 0
        }
    }

    private fun getCountryInfo(): String {
        activity?.applicationContext?.getSharedPreferences("CountryInfo", 0).run {
            return this?.getString("countryValue", "") ?: ""
        }
    }

    private fun getShowRatingStatus(): Boolean {
        activity?.applicationContext?.getSharedPreferences("RatingStatus", 0).run {
            return this?.getBoolean("ratingStatus", false) ?: false
        }
    }

    /**
     * Each setter writes a single key and swallows any exception after printing it, so a failed
     * write leaves the old value in place.
     */
    private fun putSelectingCurrencyFlag(value : Boolean) {
        try {
            activity?.applicationContext?.getSharedPreferences("DefaultCurrency", 0).run {
                this?.edit()?.run {
                    putBoolean("isSelectingCountry", value)
                    apply()
                    commit()
                }
            }
        }catch (e :Exception){
            e.printStackTrace()
        }
    }

    private fun putShowRatingStatus(value: Boolean) {
        try {
            activity?.applicationContext?.getSharedPreferences("RatingStatus", 0).run {
                this?.edit()?.run {
                    putBoolean("ratingStatus", value)
                    apply()
                    commit()
                }
            }
        }catch (e :Exception){
            e.printStackTrace()
        }
    }

    private fun putReviewCounter(value: Int) {
        try {
            activity?.applicationContext?.getSharedPreferences("AppReview", 0).run {
                this?.edit()?.run {
                    putInt("reviewCounter", value)
                    apply()
                    commit()
                }
            }
        }catch (e :Exception){
            e.printStackTrace()
        }
    }

}
