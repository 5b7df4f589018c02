/*
 * A range seekbar whose thumb size, bar height, colors, bounds and step are fixed in code; each
 * override ignores the TypedArray it is given, so XML attributes cannot change these values. Sizes
 * are written in dp and converted to pixels with the current display metrics.
 */
package com.weltero.TurkeyHomes.controller

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.TypedValue
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar

class RangeSlider(context: Context) : CrystalRangeSeekbar(context) {
    override fun getThumbWidth(): Float {
        // applyDimension multiplies the dp value by the screen density, so 30 dp becomes 60 px on
        // a density-2 screen.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics)
    }

    override fun getThumbHeight(): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics)
    }

    override fun getBarHeight(): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics)
    }

    override fun getLeftThumbColor(typedArray: TypedArray): Int {
        return Color.parseColor("#FFFFFF")
    }

    override fun getLeftThumbColorPressed(typedArray: TypedArray): Int {
        return Color.parseColor("#E1E1E1")
    }

    override fun getRightThumbColor(typedArray: TypedArray): Int {
        return Color.parseColor("#FFFFFF")
    }

    override fun getRightThumbColorPressed(typedArray: TypedArray): Int {
        return Color.parseColor("#E1E1E1")
    }

    override fun getBarColor(typedArray: TypedArray): Int {
        return Color.parseColor("#FFFFFF")
    }

    override fun getBarHighlightColor(typedArray: TypedArray): Int {
        return Color.parseColor("#0F90D7")
    }

    /**
     * The range runs from 0 to 5,000,000, and the step of 50,000 divides that span into 100 parts.
     */
    override fun getMaxValue(typedArray: TypedArray): Float {
        return 5000000f
    }

    override fun getMinValue(typedArray: TypedArray): Float {
        return 0f
    }

    override fun getSteps(typedArray: TypedArray): Float {
        return 50000f
    }
}
