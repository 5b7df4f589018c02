/*
 * Shows one property's details, with a photo slider, three switchable info panels, sharing and an
 * enquiry button. onActivityCreated wires the click handlers, fills the header from `property` and
 * logs a view event, then builds the slider and sets the localized labels. Photos are URLs fetched
 * with Picasso when `loadFragmentType` is Search, and saved byte arrays decoded otherwise; both
 * are built on a background thread and handed to SliderAdapter on the UI thread. `indexSlider`
 * holds the current slide: setting it moves the ViewPager, and page selection writes it back. The
 * details, description and location panels swap a child fragment into detailContainerFrameLayout.
 */
package com.weltero.TurkeyHomes.controller

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.adapter.SliderAdapter
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.extension.formatNumber
import com.weltero.TurkeyHomes.extension.getColorFrom
import com.weltero.TurkeyHomes.extension.getDetailTypePropertyImage
import com.weltero.TurkeyHomes.extension.showNoConnectionAlert
import com.weltero.TurkeyHomes.model.Currency
import com.weltero.TurkeyHomes.model.Property
import com.weltero.TurkeyHomes.model.Region
import com.weltero.TurkeyHomes.model.TypeProperty
import com.weltero.TurkeyHomes.service.NetworkManager
import kotlin.properties.Delegates

class DetailFragment:BaseFragment(), ViewPager.OnPageChangeListener, SliderAdapter.SliderAdapterListener {

    /**
     * Must be set before onActivityCreated; when null, updateView leaves the header, price and
     * status as the layout has them, and the slider loads no images.
     */
    var property:Property? = null
    /**
     * Created in configureViewSlider with an empty list; its `images` fill in only after
     * loadImage's background thread finishes.
     */
    internal lateinit var adapter:SliderAdapter
    /**
     * Whichever of the three panel buttons is selected; its tag, parsed as an Int, indexes the
     * three parallel lists below.
     */
    private lateinit var currentContainerView:View
    /**
     * The three lists are kept in the order details, description, location, so a panel view's tag
     * (0, 1 or 2) is also its position here.
     */
    private lateinit var containersTextViews:ArrayList<TextView>
    private lateinit var containersView:ArrayList<View>
    private lateinit var containerArrows:ArrayList<ImageView>
    /**
     * Stack index handed to pushFragments when opening the enquiry screen; Saved mode uses 1
     * instead.
     */
    var fragmentIndex:Int = 0
    /**
     * Search reads the property's image URLs; any other value makes updateView read `savedImages`
     * instead.
     */
    var loadFragmentType:SRCFragmentType = SRCFragmentType.Search
    /**
     * Every assignment animates the pager to that page and needs the view to exist; onPageSelected
     * also assigns it, re-requesting the page the pager is already on.
     */
    internal var indexSlider:Int by Delegates.observable(0) { p, oldValue, newValue ->
        requireView().findViewById<ViewPager>(R.id.detailSliderViewPager).setCurrentItem(newValue, true)
    }
    /**
     * Denominator of the slide counter and upper bound for the right arrow; stays 1 when a Search
     * property has no image list.
     */
    private var imageSum = 1
    internal var imageArray = ArrayList<String>()
    internal var imagesData = ArrayList<ByteArray>()
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var lastImageLoadIndex = -1
    private var mSupportMapFragment: MySupportMapFragment? = null

    /**
     * Only swaps the heart icon between its selected and white drawables.
     */
    private var isSaved:Boolean by Delegates.observable(false) { p, oldValue, newValue ->
        requireView().findViewById<AppCompatImageView>(R.id.detailHeartImageView).setImageResource(if(newValue) R.drawable.icon_heart_small_selected else R.drawable.icon_heart_small_white)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.detail_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be ready before updateView, which logs the view_item event through it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(mainActivity.baseContext)
        setListeners()
        updateView()
        // Runs after updateView because it sizes the load from the imageArray or imagesData that
        // updateView filled.
        configureViewSlider()
        setLocalizedText()
    }

    fun setLocalizedText() {
        requireView().findViewById<AppCompatTextView>(R.id.detailBackNavBarTextView).text = resources.getString(R.string.detail_navigation_bar_back_btn)
        requireView().findViewById<AppCompatTextView>(R.id.detailRightNavBarTextView).text = resources.getString(R.string.detail_navigation_bar_right_btn)
        requireView().findViewById<AppCompatTextView>(R.id.detailNavBarTitle).text = resources.getString(R.string.detail_navigation_bar_title)
        requireView().findViewById<AppCompatTextView>(R.id.detailSendEnquiryBtnTextView).text = resources.getString(R.string.detailt_enquiry_button)
        requireView().findViewById<AppCompatTextView>(R.id.detailDetailsContainerTextView).text = resources.getString(R.string.detail_container_details)
        requireView().findViewById<AppCompatTextView>(R.id.detailDescriptionContainerTextView).text = resources.getString(R.string.detail_container_description)
        requireView().findViewById<AppCompatTextView>(R.id.detailLocationContainerTextView).text = resources.getString(R.string.detail_container_location)
    }

    private fun setListeners(){
        requireView().findViewById<AppCompatTextView>(R.id.detailBackNavBarTextView).setOnClickListener { backNavBarTextViewWasPressed() }
        requireView().findViewById<AppCompatTextView>(R.id.detailRightNavBarTextView).setOnClickListener { rightNavBarTextViewWasPressed() }
        requireView().findViewById<FrameLayout>(R.id.detailLeftArrowView).setOnClickListener { leftArrowSliderBtnWasPressed() }
        requireView().findViewById<FrameLayout>(R.id.detailRightArrowView).setOnClickListener { rightArrowSliderBtnWasPressed() }
        requireView().findViewById<FrameLayout>(R.id.detailDetailsContainerView).setOnClickListener { containerBtnWasPressed(it) }
        requireView().findViewById<FrameLayout>(R.id.detailDescriptionContainerView).setOnClickListener { containerBtnWasPressed(it) }
        requireView().findViewById<FrameLayout>(R.id.detailLocationContainerView).setOnClickListener { containerBtnWasPressed(it) }
        requireView().findViewById<RelativeLayout>(R.id.detailEnquiryBtnView).setOnClickListener { enquiryBtnWasPressed() }
    }

    private fun updateView(){
        /* Containers Views */
        containersTextViews = arrayListOf(
                requireView().findViewById<AppCompatTextView>(R.id.detailDetailsContainerTextView),
                requireView().findViewById<AppCompatTextView>(R.id.detailDescriptionContainerTextView),
                requireView().findViewById<AppCompatTextView>(R.id.detailLocationContainerTextView)
        )
        containersView = arrayListOf( requireView().findViewById<FrameLayout>(R.id.detailDetailsContainerView),
            requireView().findViewById(R.id.detailDescriptionContainerView),
            requireView().findViewById(R.id.detailLocationContainerView))
        containerArrows = arrayListOf(
                requireView().findViewById<AppCompatImageView>(R.id.detailDetailsContainerArrowImageView),
                requireView().findViewById(R.id.detailDescriptionContainerArrowImageView),
                requireView().findViewById(R.id.detailLocationContainerArrowImageView))
        // The details panel starts selected: it is disabled so tapping it again does nothing,
        // highlighted and shown with its arrow.
        currentContainerView = containersView[0]
        containersView[0].isEnabled = false
        containersTextViews[0].setTextColor(getColorFrom(R.color.navigation_bar_tint))
        containerArrows[0].visibility = View.VISIBLE
        // Matches index 0 of loadContainerView, so the first panel's content is shown before any
        // tap.
        val detailFragment = FacilitiesFragment()
        detailFragment.property = this.property
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.detailContainerFrameLayout, detailFragment).commit()



        property?.let {
            // Keys are lowercased before lookup; a region or type missing from its map falls back
            // to R.string.london or R.string.search_apartment.
            requireView().findViewById<AppCompatTextView>(R.id.detailLocationTextView).text = resources.getString(Region.regionsMap[it.location.region.toLowerCase()] ?: R.string.london)
            requireView().findViewById<AppCompatTextView>(R.id.detailTypePropertyTextView).text = resources.getString(TypeProperty.propertiesMap[it.type.toLowerCase()] ?: R.string.search_apartment)
            requireView().findViewById<AppCompatImageView>(R.id.detailTypePropertyImageView).setImageResource(it.type.getDetailTypePropertyImage())
            val params = Bundle()
            params.putString("platform", "Android")
            params.putString("placeId", it.code)
            firebaseAnalytics.logEvent("view_item", params)
            val logger = AppEventsLogger.newLogger(mainActivity.baseContext)
            val params1 = Bundle()
            params1.putString("status", "done")
            logger.logEvent("testingAN", params1)
            println(it)

            // Only `poa == true` shows "POA"; false or null show the currency symbol followed by
            // the formatted price.
            requireView().findViewById<AppCompatTextView>(R.id.detailPriceTextView).text = if(it.poa == true){
                "POA"
            }else{
                Currency.currencySymbol[it.currency] + it.price.formatNumber()
            }

            // For example, 4 URLs give imageArray of 4 and imageSum 4; a null list leaves
            // imageArray empty and imageSum at 1.
            if (loadFragmentType  == SRCFragmentType.Search) {
                it.images?.let { images ->
                    imageArray = images
                    imageSum = images.size
                }
            } else {
                // If `savedImages` is null, updateView returns here, so the saved flag, counter
                // and sold status below are not set.
                imagesData = it.savedImages ?: return
                imageSum = imagesData.size
            }

            isSaved = it.isSaved ?: false
            // Resets the pager to the first slide through the observer.
            indexSlider = 0

            // The counter resource is filled with the 1-based slide number and imageSum, e.g. 1
            // and 4.
            requireView().findViewById<AppCompatTextView>(R.id.detailSliderCounterTextView).text = getString(R.string.detail_slider_counter,
                indexSlider+1,
                imageSum)
            // Only the exact string "sold" shows the status badge and hides the enquiry button;
            // any other value does the reverse.
            if(it.completion_status =="sold") {
                requireView().findViewById<AppCompatTextView>(R.id.detailStatusTextView).text = resources.getString(R.string.status_sold)
                requireView().findViewById<FrameLayout>(R.id.detailStatusView).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.detailEnquiryBtnView).visibility = View.GONE
            }else{
                requireView().findViewById<FrameLayout>(R.id.detailStatusView).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.detailEnquiryBtnView).visibility = View.VISIBLE
            }
        }
    }

    private fun backNavBarTextViewWasPressed(){
        (mainActivity).popFragments()
    }

    private fun rightNavBarTextViewWasPressed(){
        // Offline, an alert is shown and its callback pops this screen.
        if (NetworkManager.check(mainActivity)) {
            // Guards the index; while images are still loading the list is empty and the press
            // does nothing.
            if (adapter.images.size > indexSlider) {
                // On API 23+ asks for storage write permission when it is not granted; the request
                // does not block, so the thread below starts at once.
                setupPermissions()
                // Saves the current slide to the gallery and shares it together with the property link
                Thread {
                    // A slide whose bytes could not be decoded has no bitmap, and nothing is shared.
                    val bitmap = (adapter.images[indexSlider]) ?: return@Thread

                    // Inserting into MediaStore returns the new image's URI as a string, or null,
                    // in which case nothing is shared.
                    mainActivity.runOnUiThread(Runnable {
                        val path = MediaStore.Images.Media.insertImage(mainActivity.contentResolver,
                                bitmap, "ListingPhoto", null)
                        if (path != null) {
                            val uri = Uri.parse(path)
                            val shareIntent = Intent()
                            shareIntent.action = Intent.ACTION_SEND
                            shareIntent.type = "image/*"
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                            // The shared text is the title, a newline, then a link built from the
                            // property's id and alias; it is empty when there is no property.
                            val contentUrl =
                                    if (property != null) property?.title + "\n" + ("https://listings.example/property/" + property?.id + "/" + property?.alias) else ""
                            shareIntent.putExtra(Intent.EXTRA_TEXT, contentUrl)
                            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            // Starting only when some app resolves the intent avoids an
                            // ActivityNotFoundException.
                            if (shareIntent.resolveActivity(mainActivity.packageManager) != null) {
                                startActivity(shareIntent)
                            }
                        }
                    })
                }.start()
            }
        }else{
            showNoConnectionAlert {
                mainActivity.popFragments()
            }
        }
    }

    fun setupPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mainActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                makeRequest()
            }
        }
    }

    /**
     * Request code 0; this code does not read the result.
     */
    fun makeRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mainActivity.requestPermissions(arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
        }
    }

    /**
     * Stops at the first slide; otherwise the observer animates one page back.
     */
    private fun leftArrowSliderBtnWasPressed(){
        if (indexSlider <= 0) return
        indexSlider-= 1
    }

    /**
     * With imageSum 3 and indexSlider 2 this returns, so the right arrow never passes the last
     * slide.
     */
    private fun rightArrowSliderBtnWasPressed(){
        if (indexSlider >= (imageSum - 1)) return
        indexSlider+= 1
    }

    /**
     * The adapter starts empty and is replaced later by loadImage; this fragment listens for page
     * changes and image taps.
     */
    private fun configureViewSlider() {
        adapter = SliderAdapter(requireContext(), ArrayList())
        adapter.delegate = this
        requireView().findViewById<ViewPager>(R.id.detailSliderViewPager).adapter = adapter
        requireView().findViewById<ViewPager>(R.id.detailSliderViewPager).setCurrentItem(0, true)
        requireView().findViewById<ViewPager>(R.id.detailSliderViewPager).addOnPageChangeListener(this)
        if (this.loadFragmentType == SRCFragmentType.Saved)loadImage(imagesData.size)
        else loadImage(imageArray.size)
    }

    /**
     * Bitmaps are appended in index order so slide positions match imageArray or imagesData. Any
     * exception ends the loop, and the adapter then keeps its empty list. `activity?.` skips the
     * UI update when the fragment is already detached.
     */
    private  fun loadImage(size:Int) {
        val thumbnailsList = arrayListOf<Bitmap?>()
        if (loadFragmentType == SRCFragmentType.Saved) {
            Thread {
                try {
                    for (i in 0 until size) {
                        // decodeByteArray gives null for bytes it cannot decode, and that null
                        // stays in the list as a slide without a bitmap.
                        thumbnailsList.add(BitmapFactory.decodeByteArray(imagesData[i], 0, imagesData[i].size))
                    }
                    activity?.runOnUiThread(Runnable {
                        adapter.images = thumbnailsList
                        adapter.notifyDataSetChanged()
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d("IMAGE", e.message.toString())
                }
            }.start()
        }else{
            Thread {
                try {
                    for (i in 0 until size) {
                        // Picasso's get() loads synchronously, which is why this runs off the main
                        // thread; one failed URL drops every image.
                        thumbnailsList.add(Picasso.get().load(imageArray[i]).get())
                    }
                    activity?.runOnUiThread(Runnable {
                        adapter.images = thumbnailsList
                        adapter.notifyDataSetChanged()
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d("IMAGE", e.message.toString())
                }
            }.start()
        }
    }

    /**
     * Panel tags must parse as 0, 1 or 2. The old panel is re-enabled and dimmed, the new one
     * disabled and highlighted, then its content is loaded.
     */
    private fun containerBtnWasPressed(v:View) {
        val index = v.tag.toString().toInt()
        val indexCurrentView = currentContainerView.tag.toString().toInt()
        currentContainerView.isEnabled = true
        containersTextViews[indexCurrentView].setTextColor(getColorFrom(R.string.color_text_hint))
        containerArrows[indexCurrentView].visibility = View.INVISIBLE
        v.isEnabled = false
        containerArrows[index].visibility = View.VISIBLE
        containersTextViews[index].setTextColor(getColorFrom(R.color.navigation_bar_tint))
        currentContainerView = v
        loadContainerView(v.tag.toString().toInt())
    }

    /**
     * An index outside 0..2 commits a transaction that changes nothing; commitAllowingStateLoss
     * lets the swap run even after state is saved.
     */
    private fun loadContainerView(index:Int){
        val transaction = childFragmentManager.beginTransaction()
       transaction.setTransition(FragmentTransaction.TRANSIT_NONE)
        when(index) {
            0 ->{
                val detailFragment = FacilitiesFragment()
                detailFragment.property = property
                transaction.replace(R.id.detailContainerFrameLayout, detailFragment)
            }
            1 ->{
                val detailFragment = DescriptionFragment()
                detailFragment.property = property
                transaction.replace(R.id.detailContainerFrameLayout, detailFragment)
            }
            2 ->{
                val detailFragment = GoogleMapFragment()
                detailFragment.property = property
                // The map fragment receives the outer scroll view.
                detailFragment.scrollView = requireView().findViewById(R.id.detailMainScrollView)
                transaction.replace(R.id.detailContainerFrameLayout, detailFragment)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    private fun enquiryBtnWasPressed(){
        val nextFragment = EnquiryFragment()
        nextFragment.property = property
        nextFragment.loadFragmentType = loadFragmentType
        // Saved mode always pushes onto stack 1; other modes use this fragment's own index.
        val index = if (loadFragmentType == SRCFragmentType.Saved) 1 else fragmentIndex
        mainActivity.pushFragments(index, nextFragment, shouldAnimate = true, shouldAdd = true)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Scrolling updates the counter with the left page of the drag, e.g. position 2 shows 3 of
     * imageSum. A NullPointerException from a missing view during teardown is caught and ignored.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        try {
            view!!.findViewById<AppCompatTextView>(R.id.detailSliderCounterTextView).text = resources.getString(R.string.detail_slider_counter,
                    position + 1, imageSum)
        }catch (e: NullPointerException){

        }
    }

    /**
     * Keeps indexSlider in step with swipes, so the arrows and share use the visible slide.
     */
    override fun onPageSelected(position: Int) {
        indexSlider = position
    }

    /**
     * The property and load type go to GalleryActivity through the shared C object; only the
     * tapped position travels in the intent.
     */
    override fun onImageSelected(position: Int) {
        println("Image pressed $position")
        C.property = property
        C.loadFragmentType = loadFragmentType
        var intent = Intent(context, GalleryActivity::class.java)
        intent.putExtra("position", position)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
