/*
 * Hosts the sign-in flow. On creation it stores screen sizes into C and adds a full-screen
 * FrameLayout to the layout's RelativeLayout. It then puts a LoginFragemnt into that frame and
 * stacks a hidden Preloader above it. Fragments passed to addNewFragment later replace whatever
 * occupies the frame, and showPreloader toggles the overlay.
 */
package com.weltero.TurkeyHomes.controller

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.weltero.TurkeyHomes.Fragemnts.LoginFragemnt
import com.weltero.TurkeyHomes.ObjectsView.Preloader
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.extension.C

class AuthActivity : AppCompatActivity() {
    lateinit var fragmentManager: FragmentManager
    lateinit var frameLayout: FrameLayout
    lateinit var mainLayout: RelativeLayout
    lateinit var param: RelativeLayout.LayoutParams
    lateinit var preloader: Preloader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        C.initFonts(this);
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        // getRealMetrics measures the whole display including system bars, unlike the resource
        // metrics used for the dp values below.
        display.getRealMetrics(outMetrics)
        C.pxHeight = outMetrics.heightPixels
        C.pxWidth = outMetrics.widthPixels

        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val displayMetrics: DisplayMetrics = getResources().getDisplayMetrics()
        C.dpHeight = (displayMetrics.heightPixels / displayMetrics.density).toInt()
        C.dpWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt()
        C.density = displayMetrics.density
        // Width in dp divided by 750; for example, a screen 360 dp wide gives 0.48.
        C.scale = (C.dpWidth / 750.0).toFloat()

        mainLayout = findViewById(R.id.mAuthLayout) as RelativeLayout


        param = RelativeLayout.LayoutParams(C.pxWidth, C.pxHeight)
        frameLayout = FrameLayout(this)
        // A fixed id that both fragment transactions in this class use to address the frame.
        frameLayout.id = 1
        // Add one element to RelativeLayout
        mainLayout.addView(frameLayout, param)
        fragmentManager = this.supportFragmentManager
        // fragment transaction
        // After a recreate the restored login fragment is already in the frame.
        if (savedInstanceState == null) {
            val ft = fragmentManager.beginTransaction()
            ft.add(frameLayout.id, LoginFragemnt())
            ft.addToBackStack(null)
            ft.commit()
        }
        param = RelativeLayout.LayoutParams(C.pxWidth, C.pxHeight)
        preloader = Preloader(this)
        // Added after the frame, so the RelativeLayout draws it on top of the fragments.
        mainLayout.addView(preloader, param)
        preloader.createUI()
        preloader.visibility = View.GONE;
    }

    fun showPreloader(show:Boolean ) {
        preloader.visibility = View.GONE;
        if (show) {
            preloader.visibility = View.VISIBLE;
        }
    }

    fun addNewFragment(newFragment: Fragment) {
        val fm: FragmentManager = fragmentManager
        val ft: androidx.fragment.app.FragmentTransaction = fm.beginTransaction()
        // commitAllowingStateLoss lets this succeed even after onSaveInstanceState, but the change
        // can then be lost if the activity is recreated; addToBackStack lets Back return to the
        // previous fragment.
        ft.replace(frameLayout.id, newFragment).addToBackStack(null).commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        C.clearScreen(window.decorView)
    }
}
