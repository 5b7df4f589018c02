/*
 * Builds a labelled single-line text entry. createUI places a caption at the top of this
 * RelativeLayout and, below it, a rounded white box with a grey outline that holds an EditText.
 * getText and setText then read and write that EditText. createUI must run after this view has
 * layout params, because the box and field sizes come from their width and height. It must also
 * run before getText or setText, which use the lateinit field.
 */
package com.weltero.TurkeyHomes.ObjectsView

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.extension.C

class ImputTextField:  RelativeLayout{
    /**
     * Optional input type, where null means plain text. Characters are masked only when the value
     * exactly equals TYPE_TEXT_VARIATION_PASSWORD.
     */
    var newInputTye: Int? = null
    var title: String = ""

    lateinit var titleText: TextView
    lateinit var imputField: TextView

    /**
     * Background of the input box, kept as a field; createUI sets its radius, fill and stroke.
     */
    val shape = GradientDrawable()


    constructor(context: Context, title: String, newInputTye: Int? = null) : super(context) {
        this.title = title
        this.newInputTye = newInputTye
    }

    fun createUI(){
        Log.d("CREAE","UI")

        val titleParam = LayoutParams(C.spx(240), C.spx(35))
        titleParam.leftMargin = C.spx(30)
        titleText = TextView(context)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(28).toFloat())
        titleText.isAllCaps = false
        titleText.setTextColor(0xff333333.toInt())
        titleText.text = title
        titleText.typeface = C.SF_PRO_regular
        addView(titleText,titleParam)

        shape.cornerRadius = C.spx(22).toFloat()
        shape.setColor(android.graphics.Color.WHITE)
        shape.setStroke(C.spx(1),0xff8E8E90.toInt())

        // The box fills the full width and is spx(45) shorter than this view, pushed down by that
        // same margin. The caption is spx(35) tall, so a spx(10) gap separates the caption from
        // the box.
        val imputFieldParan = LayoutParams(layoutParams.width, layoutParams.height - C.spx(45))
        imputFieldParan.topMargin = C.spx(45)
        val imputFieldLayout = RelativeLayout(context)
        imputFieldLayout.background = shape
        addView(imputFieldLayout,imputFieldParan)

        // With the spx(30) left margin, this leaves spx(15) free on the right inside the box,
        // whose height it takes.
        val editFieldParam = LayoutParams((layoutParams.width)- C.spx(45), imputFieldParan.height)
        editFieldParam.leftMargin = C.spx(30)

        // Declared as TextView but created as EditText, so the user can type into it.
        this.imputField= EditText(context)
        imputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(32).toFloat())
        imputField.background = null
        imputField.gravity = Gravity.CENTER_VERTICAL
        imputField.setSingleLine()
        var hint = this.resources.getString(R.string.INSERT_YOUR)
        // The hint is the localized prefix, a space, and the lowercased title.
        hint += " ${title.toLowerCase()}"
        imputField.hint = hint
        if(newInputTye != null){
            imputField.inputType = newInputTye!!
            if(newInputTye == android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD){
                this.imputField.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }else{
            imputField.inputType = InputType.TYPE_CLASS_TEXT
        }

        imputField.setTextColor(0xff4F4B32.toInt())
        imputField.typeface = C.SF_PRO_regular
        imputField.imeOptions = EditorInfo.IME_ACTION_DONE
        imputFieldLayout.addView(imputField, editFieldParam)
    }

    fun getText():String{
        return imputField.text.toString()
    }

    /**
     * Throws if createUI has not yet created imputField.
     */
    fun setText(newString: String){
        imputField.text = newString
    }
}
