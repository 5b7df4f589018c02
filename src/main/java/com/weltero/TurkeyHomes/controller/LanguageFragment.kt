/*
 * Lists the languages in Language.languages and switches the app locale when one is tapped.
 * onActivityCreated builds the adapter, registers this fragment as its click delegate and wires
 * the back label to popFragments. A tap marks the chosen Language as the only selected one, tells
 * the optional LanguageDelegate, asks the main activity to recreate, sets the locale through
 * LocaleManager and pops the fragment stack. The selection flags live in the shared
 * Language.languages list, so they outlast this fragment.
 */
package com.weltero.TurkeyHomes.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.adapter.LanguageAdapter
import com.weltero.TurkeyHomes.delegate.RecyclerViewAdapterDelegate
import com.weltero.TurkeyHomes.model.Language
import com.weltero.TurkeyHomes.service.LocaleManager

class LanguageFragment : BaseFragment(), RecyclerViewAdapterDelegate
{

    // VARIABLES
    var delegate: LanguageDelegate? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState : Bundle?) : View
    {

        return inflater.inflate(R.layout.language_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {

        super.onActivityCreated(savedInstanceState)

        // OPTIONAL OF CONTEXT
        this.context?.let {

            // VARIABLES
            val adapter = LanguageAdapter( it, Language.languages )
            adapter.delegate = this

            // RECYCLER VIEW ADAPTER FEATURES
            requireView().findViewById<RecyclerView>(R.id.languageRecyclerView).adapter = adapter
            // Tells RecyclerView that item changes never resize the list itself, so it can skip
            // relayout of the RecyclerView.
            requireView().findViewById<RecyclerView>(R.id.languageRecyclerView).setHasFixedSize(true)

            // NAVIGATION BAR
            requireView().findViewById<AppCompatTextView>(R.id.languageBackNavBarTextView).setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    backNavBarTextViewWasPressed()
                }
            })

            // Fills the navigation bar texts from resources of the current configuration.
            setLocalizedText()
        }
    }

    fun setLocalizedText()
    {
        requireView().findViewById<AppCompatTextView>(R.id.languageBackNavBarTextView).text = this.resources.getString( R.string.language_navigation_bar_back_btn )
        requireView().findViewById<AppCompatTextView>(R.id.languageNavBarTitle).text = this.resources.getString( R.string.language_navigation_bar_title )
    }

    // ================================================================================================================================ //

    //region // NAVIGATION BUTTON EVENTS //

    private fun backNavBarTextViewWasPressed()
    {
        // Back closes this screen by popping the main activity's fragment stack.
        this.mainActivity.popFragments()
    }

    //endregion

    // ================================================================================================================================ //

    //region // RECYCLER VIEW EVENTS //

    override fun onItemClicked(position: Int, view: View)
    {
        // Clearing every flag first leaves exactly one language selected once the next line runs.
        for( language in Language.languages ) language.isSelected = false
        Language.languages[position].isSelected = true

        // Redraws every row so both the old and new selection marks update.
        requireView().findViewById<RecyclerView>(R.id.languageRecyclerView).adapter!!.notifyDataSetChanged()

        // DELEGATE
        this.delegate?.didSelectLanguage( position )

        // APPLY CHANGES AND RE-CREATE VIEW
        mainActivity.recreate()

        // UPDATE CONTENT
        updateResources( position )

        // RELOAD VIEW DATA SOURCE
        this.mainActivity.popFragments()
    }

    // Maps list position to a language code: 0 is en, 1 is ar, 2 is ru; any other position leaves
    // the locale unchanged. The code is applied to the main activity's base context.
    private fun updateResources( index : Int )
    {
        when( index ) {
            0 -> {
                LocaleManager.setLocale( mainActivity.baseContext, "en" )
            }

            1 -> {
                LocaleManager.setLocale( mainActivity.baseContext, "ar" )
            }

            2 -> {
                LocaleManager.setLocale( mainActivity.baseContext, "ru" )
            }
        }
    }

    // endregion

    // ==================================================================================================================================================== //

    // region // MEMORY MANAGEMENT

    override fun onDestroy() {
        super.onDestroy()

    }

    // endregion
}
