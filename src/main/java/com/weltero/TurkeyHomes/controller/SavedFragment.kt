/*
 * Shows the user's saved properties in a vertical list filled from SQLDataManager, loading further
 * rows as the user scrolls to the end. onStart runs the first query on a worker thread inside an
 * Exposed transaction and posts the result to the UI thread, where the list is swapped and the
 * adapter refreshed; onStop empties the list again. The scroll listener calls loadMoreProperties,
 * which appends rows and notifies only the inserted range. Deleting one row with the heart or all
 * rows with the nav bar button removes them from both the store and the list, and an empty list
 * shows an alert that returns to tab 0.
 */
package com.weltero.TurkeyHomes.controller

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.irozon.alertview.AlertActionStyle
import com.irozon.alertview.AlertStyle
import com.irozon.alertview.AlertView
import com.irozon.alertview.objects.AlertAction
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.adapter.SavedAdapter
import com.weltero.TurkeyHomes.delegate.OnHeartClickDelegate
import com.weltero.TurkeyHomes.delegate.RecyclerViewAdapterDelegate
import com.weltero.TurkeyHomes.delegate.SavedDelegate
import com.weltero.TurkeyHomes.extension.showAlertWith
import com.weltero.TurkeyHomes.model.Property
import com.weltero.TurkeyHomes.service.SQLDataManager

import kotlinx.android.synthetic.main.saved_layout.view.*

import org.jetbrains.exposed.sql.transactions.transaction

class SavedFragment : BaseFragment(), RecyclerViewAdapterDelegate, OnHeartClickDelegate {
    // Instance Variables

    var delegate: SavedDelegate? = null

    /**
     * The adapter holds this same list object; loadProperties replaces it and then reassigns
     * adapter.properties, and every change to it happens on the UI thread before the matching
     * notify call.
     */
    internal var properties = ArrayList<Property>()
    private var loadFragmentType : SRCFragmentType = SRCFragmentType.Saved
    /**
     * Row count from the latest getSavedProperty callback; loadMoreProperties stops querying when
     * it is below 10.
     */
    internal var propertiesCount: Int = 0


    // recyclerView
    private lateinit var managerLayoutManager: LinearLayoutManager
    private lateinit var adapter: SavedAdapter
    /**
     * Offset passed to getSavedProperty for further loads: onStart resets it to 0, and each
     * loadMoreProperties adds 10 before querying, so the first extra load passes 10, the next 20.
     */
    internal var index: Int = 1
    /**
     * Gate for loading more: set by onStart and by each drag, and cleared before each load, so
     * reaching the end triggers one load until the next drag.
     */
    var isLoadMore: Boolean = false
    var currentItems: Int = 0
    var totalItems: Int = 0
    var scrollOutItems: Int = 0



   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.saved_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val context = this.context ?: return
        this.adapter = SavedAdapter(context, properties)
        this.adapter.delegate = this
        this.adapter.onHeartClickDelegate = this
        requireView().savedRecyclerView.adapter = adapter
        requireView().savedRecyclerView.setHasFixedSize(true)

        managerLayoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        requireView().savedRecyclerView.layoutManager = managerLayoutManager
        this.setListeners()

        requireView().savedRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Visible child count, adapter item count and first visible position together tell
                // whether the last row is on screen.
                currentItems = managerLayoutManager.childCount
                totalItems = managerLayoutManager.itemCount
                scrollOutItems = managerLayoutManager.findFirstVisibleItemPosition()
                if (isLoadMore) {
                    // For example, 5 rows visible starting at position 15 out of 20 gives 15 + 5 =
                    // 20, so the end is reached and one load starts.
                    if (scrollOutItems + currentItems == totalItems) {
                        isLoadMore = false
                        loadMoreProperties()
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // allow loading more once the user starts dragging
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isLoadMore = true
                }
            }
        })
    }



    override fun onStart() {
        super.onStart()
        Log.d("LOADING SAVE","DONE")
        this.setLocalizedText()
        this.loadProperties()
        // The first query always uses a literal 0, so this reset only sets the base for later
        // loads.
        this.index = 0
        this.isLoadMore = true

    }

    override fun onStop() {
        super.onStop()
        this.properties.clear()
        // Emptying the list here means each onStart rebuilds it from the store instead of
        // appending to stale rows.
        this.adapter.notifyDataSetChanged()
    }

    fun setLocalizedText() {
        requireView().savedNavBarTitle.text = resources.getString(R.string.saved_navigation_bar_title)
    }

    private fun setListeners() {

        val navBar : ConstraintLayout = requireView().savedNavigationBarView
        navBar.savedRightNavBarImageBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rightNavBarImageBtnWasPressed()
            }
        })
    }

    //#################### Table View Load ####################//

    private fun loadProperties() {
        requireView().savedProgressBar?.setVisibility(View.VISIBLE)
        Thread {
            transaction {
                SQLDataManager.getSavedProperty(0) { resultProperties, resultCount  ->
                    // The callback runs on the worker thread, so the list swap and view updates are
                    // posted to the UI thread. They are skipped if the fragment has no activity by
                    // then or has been removed (the user left the tab) when they run.
                    activity?.runOnUiThread {
                        if (!isAdded) return@runOnUiThread
                        this@SavedFragment.properties = resultProperties
                        this@SavedFragment.adapter.properties = this@SavedFragment.properties
                        this@SavedFragment.propertiesCount = resultCount
                        checkNoProperties()
                        reloadTable()
                    }
                }

            }
        }.start()

    }


    fun loadMoreProperties() {
        this.index += 10
        // The index has already moved by 10 when this returns, so a first page of, say, 7 rows
        // stops further queries without touching the view.
        if (this.propertiesCount < 10) {
            return
        }

        requireView().savedProgressBar?.setVisibility(View.VISIBLE)

        Thread {
            transaction {
                SQLDataManager.getSavedProperty(this@SavedFragment.index) { resultProperties, resultCount  ->
                    // The list the adapter holds grows on the main thread, together with its notify.
                    activity?.runOnUiThread {
                        // The old size is read before addAll so the insert notice covers exactly
                        // the new rows: 20 existing plus 10 incoming gives an insert at 20 of 10
                        // items.
                        val pastCount = this@SavedFragment.properties.size
                        val incomingCount = resultProperties.size
                        this@SavedFragment.properties.addAll(this@SavedFragment.properties.size, resultProperties)
                        this@SavedFragment.propertiesCount = resultCount
                        this@SavedFragment.adapter.properties = this@SavedFragment.properties
                        requireView().savedProgressBar?.setVisibility(View.GONE)
                        this@SavedFragment.adapter.notifyItemRangeInserted(pastCount, incomingCount)
                    }
                }
            }
        }.start()
    }

    internal fun checkNoProperties() {
        // An empty list, after the first load or after deleting everything, shows the alert; its
        // button casts the activity to MainTabActivity and switches to tab 0.
        if (this.properties.size == 0) {
            val localizedMessage = this.resources.getString(R.string.saved_alert_not_found_saved_properties)
            val localizedButton = this.resources.getString(R.string.saved_ok)

            this.showAlertWith("", localizedMessage, localizedButton,
                    {
                        (activity as MainTabActivity).navigateToTab(0)
                    })
        }

    }

    internal fun reloadTable() {
        // A full data-set notify follows list replacement or clearing, where no finer range is
        // known.
        requireView().savedProgressBar?.setVisibility(View.GONE)
        this.adapter.notifyDataSetChanged()
    }

    //#################### User Interaction ####################//

    private fun rightNavBarImageBtnWasPressed() {
        val localizedMessage = this.resources.getString(R.string.saved_do_you_want_to_delete_all_properties_from_current_list)
        val alertView = AlertView("", localizedMessage, AlertStyle.DIALOG)

        // The delete runs on a worker thread inside a transaction; the list is cleared and
        // reloaded on the UI thread only when the callback reports success, so on failure the list
        // stays as it was.
        val okAction = AlertAction(this.resources.getString(R.string.saved_results_yes), AlertActionStyle.NEGATIVE,{
            Thread {
                transaction {
                    SQLDataManager.deleteAllProperty { isSuccess ->
                        if (isSuccess) {
                            activity?.runOnUiThread {
                                this@SavedFragment.properties.clear()
                                checkNoProperties()
                                reloadTable()
                            }
                        }
                    }
                }
            }.start()
        })
        // The No action has an empty handler, so choosing it leaves the store and the list
        // untouched.
        alertView.addAction(AlertAction(this.resources.getString(R.string.saved_results_no), AlertActionStyle.DEFAULT,{

        }))
        alertView.addAction(okAction)

        // No is added before Yes, so the actions are listed in that order.
        alertView.show(mainActivity)
    }


    //#################### ItemClickDelegate ####################//

    override fun onItemClicked(position: Int, view: View) {
        val detailViewController = DetailFragment()
        // The position indexes this list directly, so it relies on the list and the adapter
        // staying in step.
        detailViewController.property = this.properties[position]
        detailViewController.loadFragmentType = this.loadFragmentType
        this.mainActivity.pushFragments(1, detailViewController,true, true)
    }


    //#################### OnHeartClickDelegate ####################//

    override fun onHeartClicked(position: Int, isSaved: Boolean) {
        // The delete runs on the calling thread inside a transaction and reads the id before the
        // row is removed from the list below.
        transaction {
            SQLDataManager.deleteProperty(this@SavedFragment.properties[position].id)
        }

        val removedProperty = this.properties.removeAt(position)
        // A single-item notify lets rows after the position shift up by one without rebinding the
        // whole list.
        this.adapter.notifyItemRemoved(position)
        // The delegate receives the removed Property only after both the store and the list have
        // been updated.
        this.delegate?.didRemove(removedProperty)
    }



    override fun onDestroy() {
        super.onDestroy()
    }

}
