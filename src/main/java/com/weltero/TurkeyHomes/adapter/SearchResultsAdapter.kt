/*
 * Shows a list of properties as RecyclerView rows, filling each row's price, type, location, room
 * counts, photo, saved heart and sold badge from one Property. Row taps and heart taps go to two
 * optional delegates with the holder's current adapter position. A heart tap also flips a saved
 * flag kept on the holder and animates the heart and a saved label. That flag is reseeded from the
 * property on every bind, so a tap changes neither the list nor the Property it holds.
 */
package com.weltero.TurkeyHomes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.kotlin.pleaseanimate.please
import com.squareup.picasso.Picasso
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.delegate.OnHeartClickDelegate
import com.weltero.TurkeyHomes.delegate.RecyclerViewAdapterDelegate
import com.weltero.TurkeyHomes.extension.formatNumber
import com.weltero.TurkeyHomes.extension.getTypePropertyImage
import com.weltero.TurkeyHomes.model.Currency
import com.weltero.TurkeyHomes.model.Property
import com.weltero.TurkeyHomes.model.Region
import com.weltero.TurkeyHomes.model.Status
import com.weltero.TurkeyHomes.model.TypeProperty
import java.util.Locale

class SearchResultsAdapter(
    val context: Context,
    var properties: ArrayList<Property>
) : RecyclerView.Adapter<SearchResultsAdapter.SearchResultsHolder>() {
    var delegate: RecyclerViewAdapterDelegate? = null
    var onClickHeartDelegate: OnHeartClickDelegate? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Views are looked up once when the holder is built and reused each time RecyclerView recycles
     * the row.
     */
    inner class SearchResultsHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var propertyImageView: AppCompatImageView = view.findViewById(R.id.searchResultPropertyImageView)
        var priceTextView: AppCompatTextView = view.findViewById(R.id.searchResultPriceTextView)
        var typePropertyImageView: AppCompatImageView = view.findViewById(R.id.searchResultTypePropertyImageView)
        var typePropertyTextView: AppCompatTextView = view.findViewById(R.id.searchResultTypePropertyTextView)
        var locationTextView: AppCompatTextView = view.findViewById(R.id.searchResultLocationTextView)
        var bedTextView: AppCompatTextView = view.findViewById(R.id.searchResultBedTextView)
        var bathTextView: AppCompatTextView = view.findViewById(R.id.searchResultBathTextView)

        var heartImageView: AppCompatImageView = view.findViewById(R.id.searchResultHeartImageView)
        var heartView: View = view.findViewById<FrameLayout>(R.id.searchResultHeartView)
        var savedView: View = view.findViewById<FrameLayout>(R.id.searchResultSavedView)

        var statusPropertyFrameLayout: View = view.findViewById<FrameLayout>(R.id.searchStatusPropertyFrameLayout)
        var statusPropertyTextView: AppCompatTextView = view.findViewById(R.id.searchStatusPropertyTextView)

        // Per-row saved state that heart taps toggle; every bind overwrites it from the property.
        var isSaved: Boolean = false
    }

    /**
     * Sets the icon for the new state; only a save plays the label animation, while an unsave just
     * swaps the icon back.
     */
    private fun onHeartPressed(savedView: View, heartImageView: AppCompatImageView, isSaved: Boolean) {
        heartImageView.setImageResource(if (isSaved) R.drawable.icon_heart_small_selected else R.drawable.icon_heart_small_white)
        // Fade the saved label in, then fade it out again after a delay
        if (isSaved)
            // A 500 ms fade-in, then a 1000 ms pause and a 500 ms fade-out.
            please(500) {
                animate(savedView) { alpha(1f) }
            }.thenCouldYou (500){
                startDelay = 1000
                animate(savedView) { alpha(0f) }
            }
            .start()
    }

    override fun getItemCount(): Int = properties.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultsHolder {
        val view = inflater.inflate(R.layout.search_results_item_layout, parent, false)

        return SearchResultsHolder(view)
    }

    override fun onBindViewHolder(holder: SearchResultsHolder, position: Int) {
        val property = properties[position]

        // poa is nullable, so null counts as not POA and the numeric price is shown.
        if (property.poa == true) {
            holder.priceTextView.text = "POA"
        } else {
            holder.priceTextView.text = Currency.currencySymbol[property.currency] + property.price.formatNumber()
        }
        // The type is lowercased with the default locale before the map lookup; an unknown type
        // shows the apartment string.
        holder.typePropertyTextView.text = context.resources.getString(
            TypeProperty.propertiesMap[property.type.lowercase(Locale.getDefault())] ?: R.string.search_apartment)
        holder.typePropertyImageView.setImageResource(property.type.getTypePropertyImage())

        // A region missing from the map shows the london string.
        holder.locationTextView.text = context.resources.getString(
            Region.regionsMap[property.location.region.lowercase(Locale.getDefault())] ?: R.string.london)
        // Missing counts show as "0".
        holder.bathTextView.text = (property.bathrooms ?: 0).toString()
        holder.bedTextView.text = (property.bedrooms ?: 0).toString()

        // With no image URL, load(null) cancels the recycled row's request and clears its photo.
        val imageUrl = property.images?.firstOrNull()
        Picasso.get().load(imageUrl).into(holder.propertyImageView)
        // Must be set on every bind: a recycled holder would otherwise keep the saved flag and
        // icon of the row it last showed.
        holder.isSaved = property.isSaved ?: false
        holder.heartImageView.setImageResource(if (holder.isSaved) R.drawable.icon_heart_small_selected else R.drawable.icon_heart_small_white)

        // Reads adapterPosition when the click happens, not the bound position, so it reflects
        // moves made since the bind.
        holder.view.setOnClickListener { v ->
            delegate?.onItemClicked(holder.adapterPosition, v)
        }
        // The delegate receives the state before the toggle; for example, tapping an unsaved row
        // passes false and then shows the row as saved.
        holder.heartView.setOnClickListener { onClickHeartDelegate?.onHeartClicked(holder.adapterPosition, holder.isSaved)
            holder.isSaved = !holder.isSaved
            onHeartPressed(holder.savedView, holder.heartImageView, holder.isSaved)
        }
        // Only the exact lowercase value "sold" shows the badge, so the let block always runs
        // here; its text falls back to status_sold.
        if (property.completion_status == "sold") {
            property.completion_status?.let {
                holder.statusPropertyTextView.text = context.resources.getString(Status.statusMap[it] ?: R.string.status_sold)
                holder.statusPropertyFrameLayout.visibility = View.VISIBLE
            }
        }
        else {
            // Hides the badge on recycled rows that last showed a sold property.
            holder.statusPropertyFrameLayout.visibility = View.GONE
        }
    }
}
