/*
 * Shows a property's reference code, its bedroom, bathroom and floor counts, its built area and
 * its facility names in a two-column grid. In onActivityCreated, updateView runs first and fills
 * the text views. It also replaces the facilities list with the property's own list. The adapter
 * is built afterwards around that list, and the static label texts are set last. Missing numbers
 * are shown as 0, and a missing property leaves the values as laid out and the grid empty.
 */
package com.weltero.TurkeyHomes.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.adapter.FacilitiesAdapter
import com.weltero.TurkeyHomes.model.Property

class FacilitiesFragment : BaseFragment() {

    var property: Property? = null
    /**
     * Assigned only inside the context block of onActivityCreated.
     */
    private lateinit var adapter : FacilitiesAdapter
    /**
     * Reassigned, not filled, by updateView, so the adapter must be built after that call to hold
     * the property's list.
     */
    private var facilities = arrayListOf<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.facilities_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must come before the adapter is built, because it swaps the list reference the adapter
        // receives.
        updateView()

        context?.let { context ->
            adapter =  FacilitiesAdapter(context, facilities)
            requireView().findViewById<RecyclerView>(R.id.facilitiesRecyclerView).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(R.id.facilitiesRecyclerView).adapter = this.adapter
            // Horizontal and vertical dividers together draw lines between the grid cells.
            requireView().findViewById<RecyclerView>(R.id.facilitiesRecyclerView).addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
            )
            requireView().findViewById<RecyclerView>(R.id.facilitiesRecyclerView).addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            )
            // A span count of 2 gives two columns; for example, 5 facilities fill three rows, and
            // the last row has a single cell.
            requireView().findViewById<RecyclerView>(R.id.facilitiesRecyclerView).layoutManager =
                GridLayoutManager(context,2)
            // The list then does not take part in nested scrolling with a scrolling parent.
            requireView().findViewById<RecyclerView>(R.id.facilitiesRecyclerView).isNestedScrollingEnabled = false

            setLocalizedText()
        }
    }

    private fun updateView() {
        property?.let {
            requireView().findViewById<AppCompatTextView>(R.id.facilitiesRefCodeTextView).text = it.code

            // A null count is shown as "0", and the same holds for bathrooms and floors.
            requireView().findViewById<AppCompatTextView>(R.id.facilitiesBedTextView).text = (it.bedrooms ?: 0).toString()

            requireView().findViewById<AppCompatTextView>(R.id.facilitiesBathTextView).text = (it.bathrooms ?: 0).toString()

            requireView().findViewById<AppCompatTextView>(R.id.facilitiesFloorsTextView).text = (it.floors ?: 0).toString()

            // sq_built is passed as the format argument of the facilities_build_area string, and
            // null becomes 0.
            requireView().findViewById<AppCompatTextView>(R.id.facilitiesBuildAreaTextView).text = resources.getString(R.string.facilities_build_area, it.sq_built ?: 0)

            // A null facilities list becomes an empty list, so the grid shows no cells.
            facilities = it.facilities ?: arrayListOf()
        }
    }

    /**
     * Sets only the fixed captions, after the adapter is attached; the property values are set in
     * updateView.
     */
    fun setLocalizedText() {
        requireView().findViewById<AppCompatTextView>(R.id.facilitiesBedRoomsTextView).text = resources
            .getString(R.string.facilities_bed_rooms)

        requireView().findViewById<AppCompatTextView>(R.id.facilitiesBathRoomsTexView).text = resources
            .getString(R.string.facilities_bath_rooms)

        requireView().findViewById<AppCompatTextView>(R.id.facilitiesLevelsTextView).text = resources
            .getString(R.string.facilities_levels)

        requireView().findViewById<AppCompatTextView>(R.id.facilitiesAreaTextView).text = resources
            .getString(R.string.facilities_area)

        requireView().findViewById<AppCompatTextView>(R.id.facilitiesPropertyFacilitiesTextView).text = resources
            .getString(R.string.facilities_property_facilities)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
