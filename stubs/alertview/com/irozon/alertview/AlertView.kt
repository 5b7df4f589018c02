// A small working replacement of the AlertView library (com.irozon.alertview), written from its callers.
package com.irozon.alertview

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.irozon.alertview.objects.AlertAction

/**
 * A dialog with a title, a message and one button per added action, in the order added.
 * An empty title or message is not shown. A tap on a button dismisses the dialog and then
 * runs that button's action.
 */
class AlertView(private val title: String, private val message: String, private val style: AlertStyle) {
    private val actions = ArrayList<AlertAction>()

    fun addAction(action: AlertAction) {
        actions.add(action)
    }

    fun show(activity: AppCompatActivity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        fun dp(value: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.resources.displayMetrics).toInt()

        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        content.setBackgroundColor(Color.WHITE)
        content.setPadding(dp(16f), dp(16f), dp(16f), dp(8f))

        val titleView = TextView(activity)
        titleView.text = title
        titleView.gravity = Gravity.CENTER
        titleView.setTextColor(Color.BLACK)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.setTypeface(titleView.typeface, Typeface.BOLD)
        titleView.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        content.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val messageView = TextView(activity)
        messageView.text = message
        messageView.gravity = Gravity.CENTER
        messageView.setTextColor(Color.DKGRAY)
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        messageView.setPadding(0, dp(8f), 0, dp(8f))
        messageView.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
        content.addView(messageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        for (action in actions) {
            val button = Button(activity)
            button.text = action.title
            button.isAllCaps = false
            button.setBackgroundColor(Color.TRANSPARENT)
            when (action.style) {
                AlertActionStyle.DEFAULT -> button.setTextColor(Color.parseColor("#007AFF"))
                AlertActionStyle.POSITIVE -> {
                    button.setTextColor(Color.parseColor("#2E7D32"))
                    button.setTypeface(button.typeface, Typeface.BOLD)
                }
                AlertActionStyle.NEGATIVE -> button.setTextColor(Color.parseColor("#FF3B30"))
            }
            button.setOnClickListener {
                dialog.dismiss()
                action.action(action)
            }
            content.addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        dialog.setContentView(content)
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (style == AlertStyle.BOTTOM_SHEET) {
                window.setGravity(Gravity.BOTTOM)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                window.setGravity(Gravity.CENTER)
                window.setLayout(activity.resources.displayMetrics.widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        dialog.show()
    }
}
