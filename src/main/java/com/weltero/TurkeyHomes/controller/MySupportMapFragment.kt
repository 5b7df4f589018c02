/*
 * Map fragment that lays a transparent FrameLayout over the map view to report touches. The
 * overlay sees each event first, calls the registered OnTouchListener on press and release, then
 * passes the event on, so the map still handles it. GoogleMapFragment registers a listener in
 * onResume to keep its scroll view from intercepting.
 */
package com.weltero.TurkeyHomes.controller

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.gms.maps.SupportMapFragment

class MySupportMapFragment : SupportMapFragment() {

    /**
     * Null until setListener is called; the wrapper's !! throws if a touch arrives first.
     */
    private var mListener: OnTouchListener? = null

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View {

        val mContentView : View = super.onCreateView(inflater, container, savedInstanceState)
        val wrapper = TouchableWrapper(requireActivity())

        wrapper.setBackgroundColor( resources.getColor(android.R.color.transparent) )
        (mContentView as ViewGroup).addView(wrapper, ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT))

        return mContentView
    }

    fun setListener(listener: OnTouchListener){mListener = listener}

    interface OnTouchListener {
        fun onTouch()
    }

    inner class TouchableWrapper(context : Context) : FrameLayout(context) {

        override fun dispatchTouchEvent(event: MotionEvent): Boolean
        {
            when (event.action) {
                // Only press and release report, not moves; a parent's disallow-intercept request
                // lasts one gesture, so each press renews it.
                MotionEvent.ACTION_DOWN -> {mListener!!.onTouch()}
                MotionEvent.ACTION_UP -> {mListener!!.onTouch()}
            }
            return super.dispatchTouchEvent(event)
        }
    }

}
