/*
 * Shows selectable languages as RecyclerView rows, each with an icon image, a title and a check
 * mark for the selected one. On each bind a row is refilled from the languages list, with a bold
 * title and a visible check mark only for the selected item. Taps go to the optional delegate with
 * the row's current adapter position.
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
import com.weltero.TurkeyHomes.model.Language

import java.util.ArrayList

class LanguageAdapter(val context: Context, private val languages: ArrayList<Language>): RecyclerView.Adapter<LanguageAdapter.LanguageHolder>() {

    private var inflater: LayoutInflater = LayoutInflater.from(context)
    var delegate: RecyclerViewAdapterDelegate? = null

    inner class LanguageHolder(val view: View): RecyclerView.ViewHolder(view) {
        var iconImageView: AppCompatImageView = view.findViewById(R.id.languageIconImageView)
        var titleTextView: AppCompatTextView = view.findViewById(R.id.languageTitleTextView)
        var checkedImageView: AppCompatImageView = view.findViewById(R.id.languageCheckedImageView)
    }

    override fun getItemCount()= languages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageHolder {
        val view = inflater.inflate(R.layout.language_item_layout, parent, false)
        return LanguageHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageHolder, position: Int) {
        val language = languages[position]

        // image is a drawable resource id, while title is set as text directly and is not looked
        // up as a resource.
        holder.iconImageView.setImageResource(language.image)
        holder.titleTextView.text = language.title
        // The lookup runs on the title view itself, so it matches that view by its own id and the
        // typeface lands on the same view as titleTextView.
        holder.titleTextView.findViewById<AppCompatTextView>(R.id.languageTitleTextView).typeface =
            if (language.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // INVISIBLE rather than GONE keeps the check mark's space, so selected and unselected rows
        // share one layout.
        holder.checkedImageView.visibility = if (!language.isSelected) View.INVISIBLE else View.VISIBLE

        holder.view.setOnClickListener{
            delegate?.onItemClicked(holder.adapterPosition, it)
        }

        // Copies the selection onto the row view's selected state, which state-based drawables in
        // the layout can react to.
        holder.view.isSelected = language.isSelected
    }
}
