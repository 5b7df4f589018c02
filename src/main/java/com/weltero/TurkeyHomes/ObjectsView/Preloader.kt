/*
 * Loading overlay: a translucent black layer with a large white-tinted spinner centered in it,
 * toggled through show.
 */
package com.weltero.TurkeyHomes.ObjectsView

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.weltero.TurkeyHomes.extension.C

class Preloader: RelativeLayout{

    constructor(context: Context) : super(context) {
        // Alpha 0x54 over black dims whatever lies beneath.
        setBackgroundColor(0x54000000)
    }

    fun createUI(){
        // Fixed at 160 by 160 pixels.
        val loaderParam = LayoutParams(160, 160)
        val spinner = ProgressBar(context, null, android.R.attr.progressBarStyleLarge)
        spinner.indeterminateDrawable.setColorFilter(C.white, PorterDuff.Mode.SRC_ATOP);
        loaderParam.addRule(CENTER_IN_PARENT)
        this.addView(spinner, loaderParam);

        // A clickable overlay consumes touches, so taps do not reach the views it covers while it
        // is shown.
        this.isClickable = true
    }

    public fun show(value: Boolean){

        if(value){
            setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
            setVisibility(View.GONE);
        }
    }
}
