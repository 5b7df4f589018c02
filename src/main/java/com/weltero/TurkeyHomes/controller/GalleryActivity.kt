/*
 * Shows a property's photos in a full-screen swipeable gallery under a header with a back button,
 * title and divider. onCreate builds the header and a ViewPager, then updateView reads the image
 * source from C.property: URL strings in Search mode, raw image bytes otherwise.
 * configureViewSlider attaches an empty GalleryImageAdapter, and loadImage fills it from a
 * background thread, then jumps to the "position" extra. Every write to indexSlider scrolls the
 * pager, so the pager must exist before updateView runs.
 */
package com.weltero.TurkeyHomes.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.squareup.picasso.Picasso
import com.weltero.TurkeyHomes.ObjectsView.Preloader
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.adapter.GalleryImageAdapter
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.model.Property
import com.weltero.TurkeyHomes.service.LocaleManager
import java.io.IOException

import kotlin.properties.Delegates

class GalleryActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {

    // MARK: Variables

    lateinit var detailSliderViewPager: ViewPager
    private lateinit var adapter: GalleryImageAdapter
    /**
     * Page to open once the images are loaded; -1 when the intent has no "position" extra.
     */
    var startPosition = -1
    private var imageArray = ArrayList<String>()
    private var imagesData = ArrayList<ByteArray>()
    private var imageSum = 1
    lateinit var mParams: RelativeLayout.LayoutParams
    lateinit var mLayout: RelativeLayout
    /**
     * Every assignment, including one to the current value, smooth-scrolls the pager, so
     * detailSliderViewPager must be initialised before the first write.
     */
    private var indexSlider: Int by Delegates.observable(0) { _, _, s -> detailSliderViewPager.setCurrentItem(s, true) }
    lateinit var preloader: Preloader



    // MARK: Override Functions
    override fun attachBaseContext(newBase: Context?) {
        // Pins the activity's resources to English; a null base context throws here.
        super.attachBaseContext(LocaleManager.onAttach(newBase!!, "en"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_layout)
        startPosition = intent.getIntExtra("position", -1)

        mLayout = findViewById(R.id.profileLayout)
        mLayout.setBackgroundColor(C.black)


        // Header is 100 scaled px tall. The children below are placed by subtracting from this
        // height, e.g. the back button gets top 100 - 72 = 28 and ends at 95.
        mParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, C.spx(100))
        val container = RelativeLayout(this)
        container.setBackgroundColor(C.grayF9)
        mLayout.addView(container, mParams)
        mParams = RelativeLayout.LayoutParams(C.spx(67), C.spx(67))
        mParams.leftMargin = C.spx(30)
        mParams.topMargin = container.layoutParams.height - C.spx(72)

        val backButton = ImageView(this).apply {
            setImageResource(R.drawable.back_wide)
            scaleType = ImageView.ScaleType.FIT_XY
            adjustViewBounds = true
        }
        container.addView(backButton, mParams)
        backButton.setOnClickListener{finish()}

        mParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, C.spx(45))
        // Title top is 100 - 66 = 34, and its 45 px height ends at 79.
        mParams.topMargin = container.layoutParams.height - C.spx(66)
        val title = TextView(this).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(34).toFloat())
            isAllCaps = false
            gravity = Gravity.CENTER
            setTextColor(C.blue_dark)
            setText(R.string.GALLERY)
            typeface = C.SF_PRO_semibold
        }
        container.addView(title, mParams)

        mParams = RelativeLayout.LayoutParams(C.pxWidth, C.spx(1))
        // Top 100 - 1 = 99 puts the one-pixel divider on the header's last row.
        mParams.topMargin = container.layoutParams.height - C.spx(1)
        val splitLine: View = View(this).apply {
            setBackgroundColor(0xFFAAAAAA.toInt())
        }
        container.addView(splitLine, mParams)

        // The pager fills the rest of the screen starting directly below the header.
        mParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, C.pxHeight - C.spx(100))
        mParams.topMargin = C.spx(100)
        detailSliderViewPager = ViewPager(this)
        mLayout.addView(detailSliderViewPager, mParams)
        // updateView must fill the image lists first, because configureViewSlider reads their
        // sizes.
        updateView()
        configureViewSlider()
    }



    // MARK: User Defined Functions
    private fun configureViewSlider() {
        // The adapter starts with no pages. Bitmaps arrive later from loadImage.
        adapter = GalleryImageAdapter(this, ArrayList())
        detailSliderViewPager.adapter = adapter
        detailSliderViewPager.setCurrentItem(0, true)
        detailSliderViewPager.addOnPageChangeListener(this)
        if (C.loadFragmentType == SRCFragmentType.Saved) {
            // The count is fixed here. loadImage only reads indices below this size.
            loadImage(imagesData.size)
        } else {
            loadImage(imageArray.size)
        }
    }
    private fun loadImage(size: Int) {
        val bitmaps = ArrayList<Bitmap>()

        // Loads every image off the main thread, then hands the complete list to the adapter in
        // one step on the UI thread.
        val thread = Thread(Runnable {
            if (C.loadFragmentType == SRCFragmentType.Saved) {
                for (i in 0 until size) {
                    val imageBitmap = BitmapFactory.decodeByteArray(imagesData[i], 0, imagesData[i].size)
                    bitmaps.add(imageBitmap)
                }
            } else {
                // Picasso's get() loads synchronously and throws on the main thread, so each URL
                // is fetched here in order. An image that cannot be fetched is left out.
                for (i in 0 until size) {
                    try {
                        val imageBitmap = Picasso.get().load(imageArray[i]).get()
                        bitmaps.add(imageBitmap)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            if (this != null) {
                runOnUiThread {
                    adapter.images = bitmaps
                    adapter.notifyDataSetChanged()
                    // ViewPager clamps out-of-range items, so -1 opens the first page. If a
                    // download failed, the list is shorter and later positions move down by one.
                    detailSliderViewPager.setCurrentItem(startPosition, false)
                }
            }
        })
        thread.start()
    }
    private fun updateView() {
        // The property is shared state held in C. When it is null, both lists stay empty and the
        // gallery shows no pages.
        val property: Property? = C.property
        if (property != null) {
            println("****" + property)
            if (C.loadFragmentType == SRCFragmentType.Search) {
                if (property.images != null) {
                    imageArray = property.images
                    imageSum = imageArray.count()
                }
            } else {
                // Outside Search mode, missing saved images return early, so indexSlider is not
                // reset.
                if (property.savedImages == null) {
                    return
                }
                imagesData = property.savedImages!!
                imageSum = imagesData.count()
            }
            // Triggers the observer, which scrolls to page 0 before any adapter is set.
            indexSlider = 0
        }
    }
    /**
     * Adds a screen-sized Preloader to the view with id mainConstrain, builds its UI, then calls
     * show(false).
     */
    private fun createPreloader() {
        val params = RelativeLayout.LayoutParams(C.pxWidth, C.pxHeight)
        preloader = Preloader(this)
        findViewById<ConstraintLayout>(R.id.mainConstrain).addView(preloader, params)
        preloader.createUI()
        preloader.show(false)
    }
    override fun onPageScrollStateChanged(state: Int) {

    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }
    /**
     * Writing indexSlider calls setCurrentItem on the page that was just selected.
     */
    override fun onPageSelected(position: Int) { indexSlider = position }



}
