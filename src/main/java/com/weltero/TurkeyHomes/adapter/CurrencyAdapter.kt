/*
 * Shows a list of currencies as RecyclerView rows, each with a symbol, a localized title and a
 * check mark for the selected entry. Rows are inflated once per holder and refilled from the
 * currencies list on every bind. Taps go to an optional delegate with the row position, so the
 * owner of the list decides how selection changes and then notifies the adapter.
 */
package com.weltero.TurkeyHomes.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.delegate.RecyclerViewAdapterDelegate
import com.weltero.TurkeyHomes.model.Currency

import java.util.ArrayList

/**
 * The currencies list is kept by reference, so the item count and bound data follow the caller's
 * edits once the adapter is notified.
 */
class CurrencyAdapter(val context: Context, private val currencies: ArrayList<Currency>): RecyclerView.Adapter<CurrencyAdapter.CurrencyHolder>() {

    private var inflater: LayoutInflater = LayoutInflater.from(context)
    var delegate: RecyclerViewAdapterDelegate? = null

    inner class CurrencyHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var iconTextView: AppCompatTextView = itemView.findViewById(R.id.currencyIconTextView)
        var titleTextView: AppCompatTextView = itemView.findViewById(R.id.currencyTitleTextView)
        var checkedImageView: AppCompatImageView = itemView.findViewById(R.id.currencyCheckedImageView)
    }

    override fun getItemCount()= currencies.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyHolder {
        val view = inflater.inflate(R.layout.currency_item_layout, parent, false)
        return CurrencyHolder(view)
    }

    override fun onBindViewHolder(holder: CurrencyHolder, position: Int) {
        val currency = currencies[position]
        holder.iconTextView.text = currency.symbol
        // title is a string resource id, looked up through the context at bind time.
        holder.titleTextView.text = context.resources.getString(currency.title)
        holder.titleTextView.typeface = if (currency.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        holder.checkedImageView.visibility = if (!currency.isSelected) View.INVISIBLE else View.VISIBLE
        holder.itemView.setOnClickListener {
            // Reads adapterPosition when the tap happens rather than the bound position, so a row
            // that has moved since binding reports where it is now.
            delegate?.onItemClicked(holder.adapterPosition, it)
        }
        holder.itemView.isSelected = currency.isSelected
    }
}
