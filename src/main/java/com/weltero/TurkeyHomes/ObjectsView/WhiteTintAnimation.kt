/*
 * A plain white overlay that fades out on request. fadeInAnim runs a 500 ms alpha animation from
 * opaque to transparent. When it ends, the view's own alpha is set to 0 and the animation is
 * cleared, so the view stays invisible instead of snapping back to white.
 */
package com.weltero.TurkeyHomes.ObjectsView

import android.content.Context
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.weltero.TurkeyHomes.extension.C

class WhiteTintAnimation(context: Context) : RelativeLayout(context) {
     lateinit var mContext: Context
     lateinit var mRelativeLayout: RelativeLayout

     init {
        mContext = context
        mRelativeLayout = this
        this.setBackgroundColor(C.white)
    }



    fun fadeInAnim() {

        val anim = AlphaAnimation(1f, 0f)
        anim.duration = 500
        // Reset to opaque so that a second call starts from full white, even though an earlier run
        // left alpha at 0.
        this.setAlpha(1f)

        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                mRelativeLayout.setAlpha(0f)
                mRelativeLayout.clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        })

        this.startAnimation(anim)
    }

}
