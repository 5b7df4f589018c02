/*
 * Draws a value bubble with a small arrow image below it, stacked vertically. createUI gives a
 * blue bubble with white text, and createInverseUI gives a white bubble with a blue outline and
 * blue text; apart from colours they build the same two views. One of them must run before
 * setText, which writes to the lateinit valueText. Calling both adds two pairs of views and leaves
 * valueText pointing at the second bubble.
 */
package com.weltero.TurkeyHomes.ObjectsView

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.extension.formatNumber

class OutputValues: LinearLayout{
     var initalValue: Float = 0F
     lateinit var valueText: TextView


    constructor(context: Context, initalValue: Float) : super(context) {
        this.initalValue = initalValue
        setOrientation(LinearLayout.VERTICAL)
    }

    fun createUI(){
        Log.d("CREAE","UI")
        val shape = GradientDrawable()
        shape.cornerRadius = C.spx(20).toFloat()
        shape.setColor(C.blue)

        // Width follows the text plus spx(15) padding on each side, while the height stays fixed.
        val textParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, C.spx(40))
        valueText = TextView(context)
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(20).toFloat())
        valueText.setSingleLine()
        valueText.gravity = Gravity.CENTER
        valueText.setMaxLines(1)
        valueText.setPadding(C.spx(15), C.spx(0), C.spx(15), C.spx(0))
        valueText.setTextColor(C.white)
        valueText.typeface = C.SF_PRO_semibold
        valueText.background = shape
        // The first text is the raw float, so 1500 shows as "1500.0" without the currency symbol
        // that setText adds.
        valueText.text = initalValue.toString()
        addView(valueText,textParam)

        val lineParam = LinearLayout.LayoutParams(C.spx(32), C.spx(16))
        // Centers the arrow horizontally under the bubble.
        lineParam.gravity = Gravity.CENTER

        val arrowView = ImageView(context)
        arrowView.adjustViewBounds = true
        arrowView.scaleType = ImageView.ScaleType.FIT_XY
        arrowView.setImageResource(R.drawable.smal_arrow)
        addView(arrowView,lineParam)
    }

    fun createInverseUI(){
        Log.d("CREAE","UI")
        val shape = GradientDrawable()
        shape.cornerRadius = C.spx(20).toFloat()
        shape.setColor(C.white)
        // The outline replaces the fill colour as the blue element in this variant.
        shape.setStroke(C.spx(1),C.blue)


        val textParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, C.spx(40))
        valueText = TextView(context)
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(20).toFloat())
        valueText.setSingleLine()
        valueText.gravity = Gravity.CENTER
        valueText.setMaxLines(1)
        valueText.setPadding(C.spx(15), C.spx(0), C.spx(15), C.spx(0))
        valueText.setTextColor(C.blue)
        valueText.typeface = C.SF_PRO_semibold
        valueText.background = shape
        valueText.text = initalValue.toString()
        addView(valueText,textParam)

        val lineParam = LinearLayout.LayoutParams(C.spx(32), C.spx(16))
        lineParam.gravity = Gravity.CENTER

        val arrowView = ImageView(context)
        arrowView.adjustViewBounds = true
        arrowView.scaleType = ImageView.ScaleType.FIT_XY
        arrowView.setImageResource(R.drawable.smal_arrow)
        addView(arrowView,lineParam)
    }

    /**
     * Replaces the raw initial value with the currency symbol followed by the formatted number.
     */
    fun setText(newString: Float){
        valueText.text = C.currencySymbol + newString.formatNumber()
    }
}
