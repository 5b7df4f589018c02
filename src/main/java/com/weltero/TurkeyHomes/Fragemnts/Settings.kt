/*
 * Builds the settings screen in code on top of an inflated layout: a top strip holding a centred
 * title and a bottom divider line, a logo, and three stacked wide buttons. onCreateView inflates
 * and stores mView, and onActivityCreated then reads it, so the lateinit fields are only usable
 * after both have run in that order. mParams is reassigned to a fresh LayoutParams before each
 * addView. Profile and alerts push new fragments through mainActivity, and logout calls
 * mainActivity.getLogOut().
 */
package com.weltero.TurkeyHomes.Fragemnts

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.weltero.TurkeyHomes.ObjectsView.WideButton
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.controller.BaseFragment
import com.weltero.TurkeyHomes.extension.C

class Settings : BaseFragment() {

    lateinit var mView: View
    lateinit var mLayout: RelativeLayout
    lateinit var mParams: RelativeLayout.LayoutParams

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.profile_layout, container, false)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // mView is set by onCreateView, which runs before this callback, so this lookup finds the
        // inflated container.
        mLayout = mView.findViewById(R.id.profileLayout)
        mLayout.setBackgroundColor(C.grey)

        mParams = RelativeLayout.LayoutParams(C.pxWidth, C.spx(175))
        val recLayout = RelativeLayout(context)
        recLayout.setBackgroundColor(C.grayF9)
        mLayout.addView(recLayout, mParams)

        mParams = RelativeLayout.LayoutParams(C.spx(200), C.spx(45))
        // Centres the title horizontally: half of the width left over after the 200-unit box.
        mParams.leftMargin = (C.pxWidth - C.spx(200))/2
        // The strip's layoutParams height is spx(175), taken from the params it was added with, so
        // the title's top sits spx(175) - spx(66) down the strip.
        mParams.topMargin = recLayout.layoutParams.height - C.spx(66)
        val prof = TextView(context)
        prof.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(34).toFloat())
        prof.isAllCaps = false
        prof.gravity = Gravity.CENTER
        prof.setTextColor(C.blue_dark)
        prof.setText(R.string.SETINGS)
        prof.typeface = C.SF_PRO_semibold
        recLayout.addView(prof, mParams)

        mParams = RelativeLayout.LayoutParams(C.pxWidth, C.spx(1))
        // A one-unit line placed spx(2) above the strip's height, just above its bottom edge.
        mParams.topMargin = recLayout.layoutParams.height - C.spx(2)
        val view = View(context)
        view.setBackgroundColor(0xffaaaaaa.toInt())
        recLayout.addView(view, mParams)

        mParams = RelativeLayout.LayoutParams(C.spx(227), C.spx(60))
        mParams.topMargin = C.spx(25)
        mParams.leftMargin = (C.pxWidth - C.spx(227))/2
        val logo = ImageView(context)
        logo.setImageResource(R.drawable.turkey_logo)
        logo.scaleType = ImageView.ScaleType.FIT_XY
        logo.adjustViewBounds = true
        mLayout.addView(logo, mParams)

        mParams = RelativeLayout.LayoutParams(C.spx(680), C.spx(100))
        // The three button tops at spx(440), spx(570) and spx(700) step by 130 units for
        // 100-unit-tall buttons, leaving 30 units between them.
        mParams.setMargins((C.pxWidth - C.spx(680))/2, C.spx(440), 0, 0)
        val buttonView = WideButton(context, R.string.PROFILE, C.blue)
        mLayout.addView(buttonView, mParams)
        // createUI is called only after the button has been added to mLayout.
        buttonView.createUI()

        mParams = RelativeLayout.LayoutParams(C.spx(680), C.spx(100))
        mParams.setMargins((C.pxWidth - C.spx(680))/2, C.spx(570), 0, 0)
        val buttonAlert = WideButton(context, R.string.ALERTS, C.blue)
        mLayout.addView(buttonAlert, mParams)
        buttonAlert.createUI()

        mParams = RelativeLayout.LayoutParams(C.spx(680), C.spx(100))
        mParams.setMargins((C.pxWidth - C.spx(680))/2, C.spx(700), 0, 0)
        val buttonLout = WideButton(context, R.string.LOGOUT, C.clear)
        mLayout.addView(buttonLout, mParams)
        buttonLout.createUI()
        // The title colour is set after createUI has run.
        buttonLout.setTitleColor(C.grayb2)

        buttonView.setOnClickListener {
            mainActivity.pushFragments(5, Profile(), true, true)
        }

        buttonAlert.setOnClickListener {
            mainActivity.pushFragments(5, AlarmPreferences(), true, true)
        }

        buttonLout.setOnClickListener {
            mainActivity.getLogOut()
        }

    }

}
