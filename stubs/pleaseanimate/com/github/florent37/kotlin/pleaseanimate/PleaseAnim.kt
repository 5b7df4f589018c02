// A small working replacement of the Kotlin-Please-Animate library (com.github.florent37.kotlin.pleaseanimate), written from its callers.
package com.github.florent37.kotlin.pleaseanimate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/** Builds the first step of an animation: please(duration) { animate(view) { alpha(x) } }.start() */
fun please(duration: Long, block: PleaseAnim.() -> Unit): PleaseAnim = PleaseAnim(duration, null).apply(block)

/** What one view should end at. */
class Expectations {
    internal var alpha: Float? = null

    fun alpha(alpha: Float) {
        this.alpha = alpha
    }
}

/**
 * One step: every view given to animate moves to its expected alpha over duration, after startDelay.
 * thenCouldYou adds a step that starts when this one ends; start() on any step runs the chain
 * from its first step.
 */
class PleaseAnim internal constructor(private val duration: Long, private val previous: PleaseAnim?) {
    var startDelay: Long = 0

    private val expectations = ArrayList<Pair<View, Expectations>>()
    private var next: PleaseAnim? = null

    fun animate(view: View, block: Expectations.() -> Unit) {
        expectations.add(Pair(view, Expectations().apply(block)))
    }

    fun thenCouldYou(duration: Long, block: PleaseAnim.() -> Unit): PleaseAnim {
        val step = PleaseAnim(duration, this).apply(block)
        next = step
        return step
    }

    fun start() {
        var first = this
        while (first.previous != null) first = first.previous!!
        first.run()
    }

    private fun run() {
        val animators = expectations.mapNotNull { (view, expectation) ->
            expectation.alpha?.let { ObjectAnimator.ofFloat(view, View.ALPHA, it) }
        }
        val set = AnimatorSet()
        set.playTogether(animators)
        set.duration = duration
        set.startDelay = startDelay
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                next?.run()
            }
        })
        set.start()
    }
}
