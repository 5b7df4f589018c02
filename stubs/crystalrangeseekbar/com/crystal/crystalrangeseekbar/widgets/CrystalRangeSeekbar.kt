// A small working replacement of the Crystal Range Seekbar library (com.crystal.crystalrangeseekbar), written from its callers.
package com.crystal.crystalrangeseekbar.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A bar with two thumbs that select a range between the minimum and maximum value, moving in steps.
 * Sizes, colours, range and step come from the open getters, which subclasses override. They are read
 * once, on first measure, draw or listener set, not in the constructor, since a subclass is not yet
 * built while this constructor runs.
 */
open class CrystalRangeSeekbar(context: Context) : View(context) {
    private var listener: OnRangeSeekbarChangeListener? = null

    private var ready = false
    private var thumbW = 0f
    private var thumbH = 0f
    private var barH = 0f
    private var leftColor = 0
    private var leftColorPressed = 0
    private var rightColor = 0
    private var rightColorPressed = 0
    private var barColor = 0
    private var barHighlightColor = 0
    private var absMin = 0f
    private var absMax = 0f
    private var step = 0f

    private var selectedMin = 0f
    private var selectedMax = 0f
    private var pressedThumb = NO_THUMB

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    protected open fun getThumbWidth(): Float = dp(24f)

    protected open fun getThumbHeight(): Float = dp(24f)

    protected open fun getBarHeight(): Float = dp(4f)

    protected open fun getLeftThumbColor(typedArray: TypedArray): Int = Color.BLACK

    protected open fun getLeftThumbColorPressed(typedArray: TypedArray): Int = Color.DKGRAY

    protected open fun getRightThumbColor(typedArray: TypedArray): Int = Color.BLACK

    protected open fun getRightThumbColorPressed(typedArray: TypedArray): Int = Color.DKGRAY

    protected open fun getBarColor(typedArray: TypedArray): Int = Color.GRAY

    protected open fun getBarHighlightColor(typedArray: TypedArray): Int = Color.BLACK

    protected open fun getMinValue(typedArray: TypedArray): Float = 0f

    protected open fun getMaxValue(typedArray: TypedArray): Float = 100f

    /** The step in value units; 0 or less moves freely. */
    protected open fun getSteps(typedArray: TypedArray): Float = 0f

    fun setOnRangeSeekbarChangeListener(listener: OnRangeSeekbarChangeListener?) {
        ensureReady()
        this.listener = listener
        listener?.valueChanged(selectedMin, selectedMax)
    }

    /** Where the left thumb stands once apply() runs, kept inside the range. */
    fun setMinStartValue(value: Float): CrystalRangeSeekbar {
        ensureReady()
        // In this stub the thumb moves at once, so the next draw shows it even if apply() is never
        // called; the library keeps the start value until apply(). The value is clamped against
        // the current selectedMax, so with the default range of 0 to 100, setMinStartValue(150f)
        // sets selectedMin to 100f.
        selectedMin = value.coerceIn(absMin, selectedMax)
        return this
    }

    /** Where the right thumb stands once apply() runs, kept inside the range. */
    fun setMaxStartValue(value: Float): CrystalRangeSeekbar {
        ensureReady()
        selectedMax = value.coerceIn(selectedMin, absMax)
        return this
    }

    /** Draws the thumbs at their start values and tells the listener. */
    fun apply() {
        invalidate()
        listener?.valueChanged(selectedMin, selectedMax)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        ensureReady()
        val width = resolveSize(dp(200f).roundToInt(), widthMeasureSpec)
        val height = resolveSize(maxOf(thumbH, barH).roundToInt(), heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        ensureReady()
        val centerY = height / 2f
        val left = thumbW / 2f
        val right = width - thumbW / 2f

        paint.color = barColor
        rect.set(left, centerY - barH / 2f, right, centerY + barH / 2f)
        canvas.drawRoundRect(rect, barH / 2f, barH / 2f, paint)

        val minX = valueToX(selectedMin)
        val maxX = valueToX(selectedMax)
        paint.color = barHighlightColor
        rect.set(minX, centerY - barH / 2f, maxX, centerY + barH / 2f)
        canvas.drawRect(rect, paint)

        paint.color = if (pressedThumb == MIN_THUMB) leftColorPressed else leftColor
        rect.set(minX - thumbW / 2f, centerY - thumbH / 2f, minX + thumbW / 2f, centerY + thumbH / 2f)
        canvas.drawOval(rect, paint)

        paint.color = if (pressedThumb == MAX_THUMB) rightColorPressed else rightColor
        rect.set(maxX - thumbW / 2f, centerY - thumbH / 2f, maxX + thumbW / 2f, centerY + thumbH / 2f)
        canvas.drawOval(rect, paint)
    }

    /** Down picks the nearer thumb; down and every move put it at the touch, snapped to a step. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        ensureReady()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val minX = valueToX(selectedMin)
                val maxX = valueToX(selectedMax)
                val dMin = abs(event.x - minX)
                val dMax = abs(event.x - maxX)
                pressedThumb = when {
                    dMin < dMax -> MIN_THUMB
                    dMax < dMin -> MAX_THUMB
                    event.x > maxX -> MAX_THUMB
                    else -> MIN_THUMB
                }
                parent?.requestDisallowInterceptTouchEvent(true)
                moveThumb(event.x)
            }
            MotionEvent.ACTION_MOVE -> if (pressedThumb != NO_THUMB) moveThumb(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pressedThumb = NO_THUMB
                parent?.requestDisallowInterceptTouchEvent(false)
                invalidate()
            }
        }
        return true
    }

    private fun moveThumb(x: Float) {
        val value = snap(xToValue(x))
        if (pressedThumb == MIN_THUMB) selectedMin = minOf(value, selectedMax)
        else selectedMax = maxOf(value, selectedMin)
        invalidate()
        listener?.valueChanged(selectedMin, selectedMax)
    }

    private fun ensureReady() {
        if (ready) return
        ready = true
        // The typed array is obtained with no attribute set and an empty attribute list, so it
        // holds no values, and any getter override that reads it can only fall back to a default.
        // The library instead reads the view's XML attributes from its own styleable set.
        val typedArray = context.obtainStyledAttributes(null, IntArray(0))
        try {
            thumbW = getThumbWidth()
            thumbH = getThumbHeight()
            barH = getBarHeight()
            leftColor = getLeftThumbColor(typedArray)
            leftColorPressed = getLeftThumbColorPressed(typedArray)
            rightColor = getRightThumbColor(typedArray)
            rightColorPressed = getRightThumbColorPressed(typedArray)
            barColor = getBarColor(typedArray)
            barHighlightColor = getBarHighlightColor(typedArray)
            absMin = getMinValue(typedArray)
            absMax = getMaxValue(typedArray)
            step = getSteps(typedArray)
        } finally {
            typedArray.recycle()
        }
        selectedMin = absMin
        selectedMax = absMax
    }

    private fun valueToX(value: Float): Float {
        val range = absMax - absMin
        val fraction = if (range > 0f) (value - absMin) / range else 0f
        return thumbW / 2f + fraction * (width - thumbW)
    }

    private fun xToValue(x: Float): Float {
        val usable = width - thumbW
        val fraction = if (usable > 0f) ((x - thumbW / 2f) / usable).coerceIn(0f, 1f) else 0f
        return absMin + fraction * (absMax - absMin)
    }

    private fun snap(value: Float): Float {
        if (step <= 0f) return value
        val snapped = absMin + ((value - absMin) / step).roundToInt() * step
        return snapped.coerceIn(absMin, absMax)
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private companion object {
        const val NO_THUMB = 0
        const val MIN_THUMB = 1
        const val MAX_THUMB = 2
    }
}
