/*
 * Shows a property's short title and its HTML description, rendered as styled text. The property
 * must be assigned before onActivityCreated; when it is null, both text views keep their layout
 * contents. The description has its marker and justify style removed without regard to case. It is
 * then parsed by Jsoup and the serialised markup is handed to Html.fromHtml.
 */
package com.weltero.TurkeyHomes.controller

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.model.Property

import org.jsoup.Jsoup

class DescriptionFragment : BaseFragment() {

    /**
     * Read once in onActivityCreated, so a later assignment does not refresh the view.
     */
    var property: Property? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.description_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        updateView()
    }

    private fun updateView() {
        property?.let {
            requireView().findViewById<AppCompatTextView>(R.id.descriptionShortDescriptionTextView).text = it.shortTitle

            // Strip the "read more" marker and the justify style before rendering the HTML
            val html = it.description
                .replace("{readmore}", "", true)
                .replace("style=\"text-align:justify\"", "", true)

            // Jsoup wraps the text in a full html, head and body document, and toString serialises
            // that markup back out for Html.fromHtml.
            val docs = Jsoup.parse(html)

            requireView().findViewById<AppCompatTextView>(R.id.descriptionDescriptionTextView).text = Html.fromHtml(docs.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
