/*
 * Lists facility names as plain text rows in a RecyclerView, one row per string in the given list.
 * One layout is inflated per holder, and only its text is set on bind.
 */
package com.weltero.TurkeyHomes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.weltero.TurkeyHomes.R

import java.util.ArrayList

/**
 * Rows have no click handling and no selection state. The list is read by reference, so changes
 * show only after the caller notifies the adapter.
 */
class FacilitiesAdapter(context: Context, private val facilities: ArrayList<String>): RecyclerView.Adapter<FacilitiesAdapter.FacilitiesHolder>() {

    private var inflater = LayoutInflater.from(context)

    inner class FacilitiesHolder(val view: View): RecyclerView.ViewHolder(view) {
        var facilitesTextView: AppCompatTextView = view.findViewById(R.id.facilitiesTextView)
    }

    override fun getItemCount() = facilities.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacilitiesHolder {
        val view = inflater.inflate(R.layout.facilities_layout_item, parent, false)
        return FacilitiesHolder(view)
    }

    override fun onBindViewHolder(holder: FacilitiesHolder, position: Int) {
        val facility = facilities[position]
        holder.facilitesTextView.text = facility
    }
}
