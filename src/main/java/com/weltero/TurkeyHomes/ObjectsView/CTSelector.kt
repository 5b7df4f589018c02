/*
 * Builds a dropdown selector entirely in code: a rounded header row with a hint or chosen text and
 * an arrow, over a hidden scrolling list of category strings loaded from string resource ids.
 * createUI must run after layoutParams has a fixed width and before setValue or openDropDown,
 * since both touch lateinit views it creates. Tapping the header only reports to the listener
 * through onOpenCategory, so the listener decides whether to call openDropDown. Releasing a touch
 * on a list row stores its index and text, shows the text in the header, closes the list and then
 * calls onSelectCategory.
 */
package com.weltero.TurkeyHomes.ObjectsView

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.extension.C

class CTSelector(context: Context, categories: ArrayList<Int>, hintText: String) : RelativeLayout(context) {

    var isOpen: Boolean = false
    /**
     * Stays -1 until a row is released; it is then the tapped row's id minus one.
     */
    var selectedIndex: Int = -1
    lateinit var lastCategory: TextView

    /**
     * String resource ids; each one becomes one list row, resolved through resources.getString.
     */
    lateinit var categories : ArrayList<Int>
    var hintText : String = "";
    var valueSelected : String = "";
    lateinit var mParams : RelativeLayout.LayoutParams
    lateinit var arrowDirection : ImageView
    lateinit var titleTx : TextView

    lateinit var isSelectedImage : ImageView

    lateinit var viewContentScroll: ScrollView;

    private var listener: CategorySelectorListener? = null

    init {
        this.categories = categories
        this.hintText = hintText
    }

    fun setCategorySelectorListener(listener: CategorySelectorListener) {
        this.listener = listener
    }

    /**
     * Needs non-null layoutParams with a real pixel width, since every size below is derived from
     * layoutParams!!.width. The scroll panel is added first so that the header, arrow and title
     * are drawn over its top part.
     */
    fun createUI() {
        var bg : GradientDrawable
        val strokeWidthPx = C.spx(2)
        val fillColor = C.white
        val strokeColor = 0xFF8E8E90.toInt()
        val radius = C.spx(22).toFloat()

        bg = GradientDrawable()
        bg.cornerRadius = radius

        bg.setColor(fillColor)
        bg.setStroke(strokeWidthPx, strokeColor)

        // The panel is spx(4) narrower and shifted spx(2) right so its stroke sits inside the
        // header's edges, and with topMargin spx(30) its top part starts behind the spx(88)-high
        // header.
        mParams = LayoutParams(layoutParams!!.width - C.spx(4), C.spx(520))
        mParams.topMargin = C.spx(30)
        mParams.leftMargin = C.spx(2)

        viewContentScroll = ScrollView(context)
        viewContentScroll.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        viewContentScroll.isVerticalScrollBarEnabled = false

        viewContentScroll.background = bg

        addView(viewContentScroll, mParams)

        viewContentScroll.visibility = View.GONE;

        bg = GradientDrawable()
        bg.cornerRadius = radius
        bg.setColor(fillColor)
        bg.setStroke(strokeWidthPx, strokeColor)

        mParams = LayoutParams(layoutParams!!.width, C.spx(88))
        var topCell = RelativeLayout(context)
        topCell.background = bg;
        addView(topCell,mParams)

        mParams = LayoutParams(C.spx(30), C.spx(16))
        // Places the arrow spx(56) in from the right edge and centres it vertically in the header
        // as (spx(88) - spx(15)) / 2.
        mParams.setMargins((layoutParams!!.width - C.spx(56)), (topCell.layoutParams.height - C.spx(15)) / 2, 0, 0)
        arrowDirection = ImageView(context)
        arrowDirection.adjustViewBounds = true
        arrowDirection.scaleType = ImageView.ScaleType.FIT_XY
        arrowDirection.setImageResource(R.drawable.drop_down_arrow)
        addView(arrowDirection, mParams)

        // The title spans the header's height, and Gravity.CENTER_VERTICAL keeps its text in the
        // middle of the header.
        mParams = LayoutParams(layoutParams!!.width - C.spx(50), topCell.layoutParams.height)
        mParams.leftMargin = C.spx(42)
        titleTx = TextView(context)
        titleTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(30).toFloat())
        titleTx.setSingleLine()
        titleTx.gravity = Gravity.CENTER_VERTICAL
        titleTx.maxLines = 1
        titleTx.hint = hintText
        titleTx.setTextColor(C.blue)
        titleTx.typeface = C.SF_PRO_regular
        addView(titleTx, mParams)

        var scrollContent = LinearLayout(context)
        scrollContent.orientation = LinearLayout.VERTICAL
        viewContentScroll.addView(scrollContent)

        var i = 0
        while (i < categories.size) {

            var title = resources.getString(categories.get(i))
            println(title)

            // Reads the width that addView stored on the scroll panel, so this must come after the
            // panel is added above.
            val mParams = LinearLayout.LayoutParams(viewContentScroll.layoutParams!!.width - C.spx(50), C.spx(90))
            mParams.leftMargin = C.spx(42)

            // Only the first row gets this margin; it pushes the list below the part of the panel
            // hidden behind the header.
            if (i == 0) {
                mParams.topMargin = C.spx(90);
            }

            var mTitle = TextView(context)
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(30).toFloat())
            mTitle.setSingleLine()
            mTitle.maxLines = 1
            mTitle.setTextColor(0xFF4F4B32.toInt())
            mTitle.typeface = C.SF_PRO_regular
            mTitle.setText(categories.get(i))
            i = i + 1
            // Ids are 1-based; the touch handler maps them back to the category index
            mTitle.id = i
            scrollContent.addView(mTitle, mParams)

            mTitle.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {

                    // Returning true for every event keeps this row receiving the gesture through
                    // ACTION_UP.
                    when (event!!.action) {
                        MotionEvent.ACTION_DOWN -> {

                            Log.d("PARENT","DOWN")
                            // Keep the enclosing container from intercepting the gesture
                            view!!.parent.parent.parent.requestDisallowInterceptTouchEvent(true);
                        }

                        MotionEvent.ACTION_UP -> {
                            Log.d("PARENT","UP")
                            view!!.parent.parent.parent.requestDisallowInterceptTouchEvent(false);

                            // For example, the third row has id 3, giving index 2 into categories.
                            selectedIndex = view.id - 1

                            valueSelected = resources.getString(categories.get(view.id - 1))

                            titleTx.text = valueSelected
                            // The list closes before the listener is called, so the listener sees
                            // isOpen already false.
                            openDropDown(false)
                            listener?.onSelectCategory(valueSelected)
                        }
                    }
                    return true;
                }
            }
            )
        }


        // A header tap does not toggle the list itself; only the listener's own call to
        // openDropDown does.
        titleTx.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onOpenCategory(this@CTSelector)
            }
        })

    }

    fun setValue(value: String) {
        valueSelected = value
        titleTx.text = valueSelected
    }
    /**
     * Flips the stored state and applies it, so two calls restore the starting visibility.
     */
    fun openDropDown() {
        isOpen = !isOpen
        openDropDown(isOpen)
    }

    /**
     * GONE rather than INVISIBLE takes the panel out of layout while it is closed.
     */
    fun openDropDown(value: Boolean) {

        isOpen = value

        if (value) {
            viewContentScroll.visibility = View.VISIBLE;
        } else {
            viewContentScroll.visibility = View.GONE;
        }
    }

    /**
     * onOpenCategory passes the whole selector so one listener can serve several selectors.
     */
    interface CategorySelectorListener {
        fun onSelectCategory(category: String)
        fun onOpenCategory(category: CTSelector)
    }
}
