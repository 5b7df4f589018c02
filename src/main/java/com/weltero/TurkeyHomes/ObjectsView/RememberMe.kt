/*
 * A tappable "remember me" row with a check icon on the left and a title string resource beside
 * it. createUI must run before anything else, because it builds the child views. Each tap flips
 * isSelect through makeSelected. makeSelected swaps the icon image and writes the state to
 * PreferenceManager under "isRememberActive".
 */
package com.weltero.TurkeyHomes.ObjectsView

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.model.PreferenceManager

class RememberMe (context: Context, var title: Int, var isSelect: Boolean) : RelativeLayout(context)
{
    lateinit var messageText: TextView
    lateinit var shape: GradientDrawable
    lateinit var check_icon: ImageView

    lateinit var sharedPreferences: SharedPreferences

    fun createUI()
    {
        sharedPreferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE)

        val iconParam = LayoutParams(C.spx(54),C.spx(54))
        check_icon = ImageView(context)
        check_icon.setImageResource(R.drawable.check_off)
        // The starting image follows the constructor's isSelect, but nothing is written to
        // preferences until makeSelected runs.
        if(isSelect)
            check_icon.setImageResource(R.drawable.check_on)
        check_icon.scaleType = ImageView.ScaleType.FIT_XY
        check_icon.adjustViewBounds = true
        addView(check_icon,iconParam)


        // This reads this view's own layoutParams, so they must be assigned, with a concrete
        // width, before createUI is called. The text gets the width left over after a left offset
        // of C.spx(65), which clears the 54-unit icon.
        val textParam = LayoutParams(layoutParams.width - C.spx(65),ViewGroup.LayoutParams.WRAP_CONTENT)
        textParam.leftMargin = C.spx(65)
        textParam.topMargin = C.spx(10)

        messageText  = TextView(context)
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,C.spx(25).toFloat())
        messageText.isAllCaps = false
        messageText.setTextColor(C.blue_dark)
        messageText.setText(title)
        messageText.typeface = C.SF_PRO_regular
        addView(messageText,textParam)


        // The toggle goes through makeSelected, so every tap also persists the new value.
        this.setOnClickListener {
            isSelect = !isSelect
            makeSelected(isSelect)
        }

    }



    fun getSelected() : Boolean
    {
        return isSelect
    }

    /**
     * check_icon is lateinit, so createUI must have run first. Passing the current state again
     * still rewrites the stored flag.
     */
    fun makeSelected(status : Boolean)
    {
        isSelect  = status
        if(status)
            check_icon.setImageResource(R.drawable.check_on)
        else
            check_icon.setImageResource(R.drawable.check_off)

        PreferenceManager.putValueBoolean("isRememberActive",isSelect)
    }


}
