/*
 * A rounded, coloured button showing a centred title string resource and an optional icon.
 * createUI builds the background shape and the title. Once the title has been measured, it
 * recomputes left margins so the icon and text sit together in the middle. The setters restyle the
 * button later and rely on the lateinit fields that createUI fills.
 */
package com.weltero.TurkeyHomes.ObjectsView

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.extension.C

class WideButton (context: Context, var titleBtn: Int, var buttonCollor: Int, var icon: Int? = null) : RelativeLayout(context)
{
    lateinit var messageText: TextView
    lateinit var shape: GradientDrawable

    fun createUI()
    {
        val param1 = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT)

        shape = GradientDrawable()

        shape.cornerRadius = C.spx(12).toFloat()
        shape.setColor(buttonCollor)

        this.background = shape


        messageText  = TextView(context)
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,C.spx(35).toFloat())
        messageText.isAllCaps = false
        messageText.gravity = Gravity.CENTER
        messageText.setTextColor(C.white)
        messageText.setText(titleBtn)
        messageText.typeface = C.SF_PRO_regular
        addView(messageText,param1)

        // Center the title (and optional icon) once the text has been measured
        messageText.post {


            // This needs layoutParams with a concrete width. For example, a width of 600 and a
            // measured title of 200 gives a margin of 200, which centres the text when there is no
            // icon.
            var iconMargin = (layoutParams.width - messageText.width) / 2

            if(icon != null) {
                // With an icon, the start point moves left by half of C.spx(40), the icon is
                // placed there, and afterwards the title's margin is pushed right by C.spx(55) so
                // it follows the icon.
                iconMargin -= C.spx(40) / 2

                val iconParam = LayoutParams(C.spx(45),C.spx(45))
                iconParam.leftMargin = iconMargin
                // This centres the icon vertically, so layoutParams.height must also be a concrete
                // size.
                iconParam.topMargin = (layoutParams.height - C.spx(45)) / 2


                val imageView = ImageView(context)
                imageView.setImageResource(R.drawable.back)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.setImageResource(icon!!)
                imageView.adjustViewBounds = true
                addView(imageView,iconParam)

                iconMargin += C.spx(55)
            }

            val param2 = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            param2.leftMargin = iconMargin

            // The title's params are replaced rather than edited, which applies the new left
            // margin while keeping the width as wrap content.
            messageText.layoutParams = param2

        }
    }


    fun setTitleColor(color: Int) {
        messageText.setTextColor(color)
    }

    fun setTitle(newTitle: Int) {
        messageText.setText(newTitle)
    }

    fun setColor(newColor: Int) {
        shape.setColor(newColor)
    }
}
