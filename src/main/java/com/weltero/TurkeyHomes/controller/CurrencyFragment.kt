/*
 * Shows every entry of Currency.currencies in a list through CurrencyAdapter, with this fragment
 * set as the adapter's click delegate. Setup happens in onActivityCreated. A tap marks only the
 * tapped currency as selected, redraws the list and passes the index to this fragment's own
 * delegate. It then pops fragments through mainActivity, which the back text also does.
 */
package com.weltero.TurkeyHomes.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.adapter.CurrencyAdapter
import com.weltero.TurkeyHomes.delegate.RecyclerViewAdapterDelegate
import com.weltero.TurkeyHomes.model.Currency

class CurrencyFragment : BaseFragment(), RecyclerViewAdapterDelegate {

    /**
     * Receives the chosen index in onItemClicked; when null, the selection is only recorded on
     * Currency.currencies.
     */
    var delegate: CurrencyDelegate? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.currency_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With no attached context, the adapter, the back handler and the localized texts are all
        // left unset.
        context?.let { context ->
            val adapter = CurrencyAdapter(context, Currency.currencies).apply {
                // The qualified this is the fragment, so row taps from the adapter arrive in
                // onItemClicked.
                delegate = this@CurrencyFragment
            }
            requireView().findViewById<RecyclerView>(R.id.currencyRecyclerView).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.currencyRecyclerView).setHasFixedSize(true)

            requireView().findViewById<AppCompatTextView>(R.id.currencyBackNavBarTextView)
                .setOnClickListener {
                    backNavBarTextViewWasPressed()
                }

            setLocalizedText()
        }
    }

    fun setLocalizedText() {
        requireView().findViewById<AppCompatTextView>(R.id.currencyBackNavBarTextView).text = resources
            .getString(R.string.currency_navigation_bar_back_btn)
        requireView().findViewById<AppCompatTextView>(R.id.currencyNavBarTitle).text = resources
            .getString(R.string.currency_navigation_bar_title)
    }

    private fun backNavBarTextViewWasPressed() {
        mainActivity.popFragments()
    }

    override fun onItemClicked(position: Int, view: View) {
        // Clearing every flag first keeps at most one currency selected: tapping position 2 after
        // position 0 leaves only index 2 true.
        Currency.currencies.forEach {
            it.isSelected = false
        }

        Currency.currencies[position].isSelected = true

        val adapter = requireView().findViewById<RecyclerView>(R.id.currencyRecyclerView).adapter
        // A full refresh redraws both the old and the new selected rows.
        adapter!!.notifyDataSetChanged()

        // The delegate hears about the choice before the fragment is popped.
        delegate?.didSelectCurrency(position)

        mainActivity.popFragments()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
