/*
 * Shows the buyers' guide. Once the host activity exists, it renders the R.string.html resource
 * through the one-argument Html.fromHtml into a single text view.
 */
package com.weltero.TurkeyHomes.controller

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.weltero.TurkeyHomes.R

class BuyersGuideFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.buyersguide_layout,container,false);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setLocalizedText()
    }

    fun setLocalizedText() {
        // The one-argument fromHtml is available on every API level and parses in legacy mode.
        requireView().findViewById<AppCompatTextView>(R.id.buyersEditText).text = Html.fromHtml(getString(R.string.html))
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
