/*
 * Shows a list of saved Property listings as RecyclerView rows built from saved_item_layout,
 * filling in each row's price, type, region, bed and bath counts and first stored image. Taps on a
 * row and on its heart are passed on, with the holder's adapter position, to two optional
 * delegates set by the caller. The adapter reads the properties list at every bind and keeps no
 * other state. A recycled row's image fades back in.
 */
package com.weltero.TurkeyHomes.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.kotlin.pleaseanimate.please
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.delegate.OnHeartClickDelegate
import com.weltero.TurkeyHomes.delegate.RecyclerViewAdapterDelegate
import com.weltero.TurkeyHomes.extension.formatNumber
import com.weltero.TurkeyHomes.extension.getTypePropertyImage
import com.weltero.TurkeyHomes.model.Currency
import com.weltero.TurkeyHomes.model.Property
import com.weltero.TurkeyHomes.model.Region
import com.weltero.TurkeyHomes.model.TypeProperty

/**
 * getItemCount and onBindViewHolder read properties directly, so a caller that replaces or edits
 * the list must notify the adapter itself.
 */
class SavedAdapter(val context: Context, var properties: ArrayList<Property>) : RecyclerView.Adapter<SavedAdapter.SavedHolder>()
{
    private val inflater = LayoutInflater.from(context)

    var delegate: RecyclerViewAdapterDelegate?  = null
    var onHeartClickDelegate: OnHeartClickDelegate? = null
    override fun getItemCount(): Int
    {
       return properties.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedHolder
    {
        val v: View = inflater.inflate(R.layout.saved_item_layout, parent, false)
        return SavedHolder(v)
    }

    override fun onViewRecycled(holder: SavedHolder)
    {
        super.onViewRecycled(holder)

        // Alpha is reset to 0 first so that the 350 ms animation always runs from transparent to
        // opaque.
        holder.propertyImageView.alpha = 0F

        please(350) {
            animate(holder.propertyImageView) {
                alpha(1F)
            }
        }.start()
    }

    override fun onBindViewHolder(holder: SavedHolder, position: Int)
    {
        val property = properties[position]

        // A null poa counts as false, so the price is shown.
        val isPOA = property.poa ?: false
        if(isPOA)
        {
            holder.priceTextView.text = "POA"
        }
        else
        {
            // The symbol looked up for the listing's currency is put in front of the formatted
            // price.
            val currency = Currency.currencySymbol[property.currency] + property.price.formatNumber()
            holder.priceTextView.text = currency
        }

        // The type is lowercased before the lookup, and an unknown type falls back to the
        // apartment string.
        holder.typePropertyTextView.text = context.resources.getString(TypeProperty.propertiesMap[property.type.toLowerCase()] ?: R.string.search_apartment)
        holder.typePropertyImageView.setImageResource(property.type.getTypePropertyImage())
        // An unknown region falls back to the london string.
        holder.locationTextView.text = context.resources.getString(Region.regionsMap[property.location.region.toLowerCase()] ?: R.string.london)
        // Null bathroom and bedroom counts are shown as "0".
        holder.bathTextView.text = property.bathrooms?.toString() ?: "0"
        holder.bedTextView.text = property.bedrooms?.toString() ?: "0"

        // savedImages must be non-null: !! throws on null. Only the first image is shown, and a
        // listing saved without images gives no bytes.
        val byteArray =  property.savedImages!!.firstOrNull() ?: ByteArray(0)

        // decodeByteArray returns null for empty or undecodable bytes, which leaves the image view
        // with no bitmap.
        val bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
        holder.propertyImageView.setImageBitmap(bmp)

        // The heart is always drawn as selected.
        holder.heartImageView.setImageResource(R.drawable.icon_heart_small_selected)

        holder.view.setOnClickListener {
            // adapterPosition is read when the click happens, not at bind time, so it follows
            // later moves. It is -1 if the holder is no longer attached to an item.
            delegate?.onItemClicked(holder.adapterPosition, it)
        }

        holder.heartView.setOnClickListener {
            onHeartPressed()
            // isSaved is passed as is, and this code never changes it from true.
            onHeartClickDelegate?.onHeartClicked(holder.adapterPosition, holder.isSaved)
        }
    }

    fun onHeartPressed()
    {
    }

    /**
     * Each view is looked up once per holder. The !! makes creating the holder throw if the layout
     * lacks any of these ids.
     */
    inner class SavedHolder(val view: View) : RecyclerView.ViewHolder(view)
    {
        var propertyImageView = view.findViewById<AppCompatImageView>(R.id.savedPropertyImageView)!!
        val priceTextView = view.findViewById<AppCompatTextView>(R.id.savedPriceTextView)!!
        var typePropertyImageView = view.findViewById<AppCompatImageView>(R.id.savedTypePropertyImageView)!!
        var typePropertyTextView = view.findViewById<AppCompatTextView>(R.id.savedTypePropertyTextView)!!
        var locationTextView = view.findViewById<AppCompatTextView>(R.id.savedLocationTextView)!!
        var bedTextView = view.findViewById<AppCompatTextView>(R.id.savedBedTextView)!!
        var bathTextView = view.findViewById<AppCompatTextView>(R.id.savedBathTextView)!!
        var heartImageView = view.findViewById<AppCompatImageView>(R.id.savedHeartImageView)!!
        var heartView = view.findViewById<FrameLayout>(R.id.savedHeartView)!!
        var savedView = view.findViewById<FrameLayout>(R.id.savedSavedView)!!
        var isSaved = true
    }
}
