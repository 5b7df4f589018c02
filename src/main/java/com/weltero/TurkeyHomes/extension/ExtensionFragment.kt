/*
 * Extension helpers on BaseFragment for a popup picker list, AlertView dialogs shown on
 * mainActivity, and colors read from string resources. The alert helpers catch
 * IllegalStateException, so a dialog that cannot be built or shown is skipped without notice and
 * its callbacks never run. showNoConnectionAlert fills showAlertWith with text from string
 * resources.
 */
package com.weltero.TurkeyHomes.extension

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.ListPopupWindow
import com.irozon.alertview.AlertActionStyle
import com.irozon.alertview.AlertStyle
import com.irozon.alertview.AlertView
import com.irozon.alertview.objects.AlertAction
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.controller.BaseFragment

fun BaseFragment.showDropMenu(
    datasource: ArrayList<String>,
    selectedIndex: Int,
    buttonView: View,
    completion: (Int, String) -> Unit
) {
    // Without a context, for example when the fragment is detached, nothing is shown and
    // completion is never called.
    context?.let { context ->
        val dropDownView = ListPopupWindow(context)
        val adapter = ArrayAdapter(context, R.layout.drop_down_item, datasource)
        dropDownView.setAdapter(adapter)
        dropDownView.setAnchorView(buttonView)
        // Moving the popup up by the button's height makes it cover the button instead of opening
        // below it.
        dropDownView.verticalOffset = dropDownView.getVerticalOffset() - buttonView.height
        // The list is five button heights tall, so a 48 px button gives a 240 px list.
        dropDownView.setHeight(buttonView.height * 5)
        dropDownView.setWidth(buttonView.width)
        dropDownView.setModal(true)
        dropDownView.setBackgroundDrawable(
            resources.getDrawable(
                R.drawable.typeproperty_rounded_shape,
                null
            )
        )
        dropDownView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                // The popup is closed before completion receives the tapped index and its text.
                dropDownView.dismiss()
                completion(position, datasource[position])
            }
        })
        dropDownView.show()
    }
}

fun BaseFragment.showAlertWith(title: String, message: String, titleAction: String, completion: (AlertAction)->Unit){
   try {
       val alertView = AlertView(title, message, AlertStyle.DIALOG)
       alertView.addAction(AlertAction(titleAction, AlertActionStyle.DEFAULT, completion))

       // An IllegalStateException thrown here is swallowed, so the caller gets no sign that no
       // alert appeared.
       alertView.show(mainActivity)
   }catch (e: IllegalStateException){

   }
}

/**
 * The alert for a request that could not reach the server, offline or failed.
 */
fun BaseFragment.showNoConnectionAlert(completion: (AlertAction)->Unit = {}){
    showAlertWith(resources.getString(R.string.contact_alert_not_internet_connection_title),
        resources.getString(R.string.contact_alert_not_internet_connection_message),
        resources.getString(R.string.contact_alert_title_action), completion)


}

fun BaseFragment.showAlertWithTwoActions(title: String, message: String, titleAction: String, titleCancel: String, completion: (AlertAction)->Unit, onCancel: (AlertAction)->Unit){
    try {
        val alertView = AlertView(title, message, AlertStyle.DIALOG)
        val alertAction = AlertAction(titleAction, AlertActionStyle.POSITIVE, completion)
        alertView.addAction(AlertAction(titleCancel, AlertActionStyle.DEFAULT, onCancel))
        alertView.addAction(alertAction)
        alertView.show(mainActivity)
    }catch (e: IllegalStateException){

    }


}

fun BaseFragment.getColorFrom(color: Int): Int{
    // The id must point to a string resource holding color text such as "#RRGGBB"; parseColor
    // throws IllegalArgumentException for text it cannot parse.
    return Color.parseColor(getString(color))
}
