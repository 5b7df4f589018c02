/*
 * Shows a list of bitmaps as ViewPager pages and reports taps through an optional listener. Each
 * page is an inflated layout that is added to the container and returned as the page's key object.
 * The pager matches pages to keys by equality with that view and removes the same view when the
 * page is destroyed.
 */
package com.weltero.TurkeyHomes.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.weltero.TurkeyHomes.R

class SliderAdapter(
    val context: Context,
    var images: ArrayList<Bitmap?>
) : PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var delegate: SliderAdapterListener? = null

    interface SliderAdapterListener {
        fun onImageSelected(position: Int)
    }

    fun setSliderAdapterListener(listener: SliderAdapterListener) {
        delegate = listener
    }

    override fun getCount(): Int = images.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageLayout = inflater.inflate(R.layout.slider_image_layout, container, false)

        val imageView = imageLayout.findViewById<ImageView>(R.id.imageSlider)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // A null bitmap leaves the page blank.
        imageView.setImageBitmap(images[position])

        container.addView(imageLayout)

        imageLayout.setOnClickListener {
            // The position is fixed when the page is created, so the listener gets that index even
            // if images changes later.
            delegate?.onImageSelected(position)
        }
        return imageLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
