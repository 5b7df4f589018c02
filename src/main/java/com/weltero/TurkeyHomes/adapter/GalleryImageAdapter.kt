/*
 * Feeds a ViewPager with full-page image views built from in-memory bitmaps, and reports taps on a
 * page to an optional listener. Each page's inflated view is itself the key object returned to the
 * pager. That is why isViewFromObject can compare by equality and destroyItem can cast the key
 * back to a View to remove it.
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

import java.util.ArrayList

class GalleryImageAdapter(val context: Context, var images: ArrayList<Bitmap>): PagerAdapter() {

    interface SliderAdapterListener {
        fun onImageSelected(position: Int)
    }

    private var inflater: LayoutInflater = LayoutInflater.from(context)
    var delegate: SliderAdapterListener? = null

    fun setSliderAdapterListener(listener: SliderAdapterListener) {
        this.delegate = listener
    }

    override fun getCount() = images.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.slider_image_layout, container, false)
        val holder: ImageView = view.findViewById(R.id.imageSlider)
        holder.scaleType = ImageView.ScaleType.FIT_CENTER
        holder.setImageBitmap(images[position])
        container.addView(view)

        view.setOnClickListener {
            // position is captured when the page is created, so it is the index the page's bitmap
            // came from.
            delegate?.onImageSelected(position)
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any) = view == obj
}
