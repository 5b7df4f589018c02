/*
 * Shows a list of property search results and lets the user open listings, save or unsave them,
 * and sort or page through them. Results come from APIManager.getProperties using the params
 * query, run on a background thread whose callback replaces or extends the list on the main
 * thread. When isAlertPush is set, they come instead from API_Utils, which calls back into
 * onGetPropeties with one batch and no paging. The fragment's properties list is shared with
 * SearchResultsAdapter, and each new batch has its saved flags filled from SQLDataManager inside
 * Exposed transactions. Paging depends on index and pagesCount, while sorting rewrites params and
 * starts again from page one.
 */
package com.weltero.TurkeyHomes.controller

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.irozon.alertview.AlertActionStyle
import com.irozon.alertview.AlertStyle
import com.irozon.alertview.AlertView
import com.irozon.alertview.objects.AlertAction
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.adapter.SearchResultsAdapter
import com.weltero.TurkeyHomes.delegate.OnHeartClickDelegate
import com.weltero.TurkeyHomes.delegate.RecyclerViewAdapterDelegate
import com.weltero.TurkeyHomes.delegate.SavedDelegate
import com.weltero.TurkeyHomes.extension.showAlertWith
import com.weltero.TurkeyHomes.extension.showNoConnectionAlert
import com.weltero.TurkeyHomes.model.API_Utils
import com.weltero.TurkeyHomes.model.Property
import com.weltero.TurkeyHomes.service.APIManager
import com.weltero.TurkeyHomes.service.NetworkManager
import com.weltero.TurkeyHomes.service.SQLDataManager
import org.jetbrains.exposed.sql.transactions.transaction

/**
 * Acts as the adapter's item-click and heart-click delegate, as a SavedDelegate through didRemove,
 * and as the API_Utils listener for alert results.
 */
class SearchResultsFragment : BaseFragment(), RecyclerViewAdapterDelegate, OnHeartClickDelegate,
    SavedDelegate, API_Utils.API_Utils_Listener {

    private lateinit var adapter: SearchResultsAdapter
    lateinit var managerLayoutManager: androidx.recyclerview.widget.LinearLayoutManager
    /**
     * The list the adapter also holds, so a change made in place shows up once the adapter is
     * notified. Fetches and sorts replace it, and paging adds to it.
     */
    private var properties: ArrayList<Property> = arrayListOf()
    /**
     * Total page count reported by the backend; getMoreProperties stops once index passes it.
     * Alert results set it to 0, so they never page.
     */
    private var pagesCount: Int = 1
    /**
     * Passed on unchanged to DetailFragment when a row is opened.
     */
    private var loadFragmentType: SRCFragmentType = SRCFragmentType.Search
    var fragmentIndex: Int = 0
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Query sent with each search request. This file only adds or removes the "sort" and "page"
     * keys.
     */
    var params = hashMapOf<String, String>()
    private var apiUtils: API_Utils = API_Utils()
    /**
     * One-based number of the page last requested.
     */
    private var index = 1
    var isAlertPush: Boolean = false

    /**
     * Set true when the user starts dragging and cleared as soon as a page request fires, so one
     * drag starts at most one request.
     */
    var isLoadMore: Boolean = false

    var currentItems: Int = 0
    var totalItems: Int = 0
    var scrollOutItems: Int = 0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.search_results_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.let {
            // The adapter gets the same list object as properties, which is still empty at this
            // point.
            adapter = SearchResultsAdapter(it, properties)
            adapter.delegate = this
            adapter.onClickHeartDelegate = this
            requireView().findViewById<RecyclerView>(R.id.searchResultsRecyclerView).adapter =
                adapter
            requireView().findViewById<RecyclerView>(R.id.searchResultsRecyclerView).setHasFixedSize(true)
            firebaseAnalytics = FirebaseAnalytics.getInstance(mainActivity.baseContext)
            val analyticsEvent = Bundle()
            analyticsEvent.putString("platform", "Android")
            firebaseAnalytics.logEvent("view_search_details", analyticsEvent)
            apiUtils.setAPI_Utils_Listener(this)
            // The sort button is hidden for alert results, because they are not loaded through
            // params and sorting would not apply to them.
            if (isAlertPush) {
                val constrainLayout =
                    requireView().findViewById<ConstraintLayout>(R.id.searchResultNavigationBarView)
                constrainLayout.findViewById<AppCompatImageButton>(R.id.searchResultSortNavBarImageBtn).visibility =
                    View.GONE
            }
            // getMoreProperties depends on this linear manager, since the scroll listener reads
            // visible positions from it.
            managerLayoutManager =
                androidx.recyclerview.widget.LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.searchResultsRecyclerView).layoutManager =
                managerLayoutManager
            setListeners()

            // Runs after the adapter and listeners are set up, so a fast callback always finds the
            // adapter ready.
            getPropertiesWithCheckInternet()

            requireView()
                .findViewById<RecyclerView>(R.id.searchResultsRecyclerView)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        currentItems =
                            managerLayoutManager.childCount //How many items are cuurently visible
                        totalItems =
                            managerLayoutManager.itemCount; //How many items are in the data set represented by this view.
                        scrollOutItems =
                            managerLayoutManager.findFirstVisibleItemPosition(); //What is the position of the first visible View in this RecyclerView.

                        // Fires when the last row comes into view. For example, with 20 items, the
                        // first visible at position 16 and 4 visible, 16 + 4 == 20 and the next
                        // page is requested.
                        if (isLoadMore && scrollOutItems + currentItems == totalItems) {
                            isLoadMore = false
                            getMoreProperties()
                        }
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // This list-view constant has the same value as RecyclerView's dragging
                        // state, so it matches when a finger drag begins.
                        if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                            isLoadMore = true
                        }

                    }
                })
        }

    }

    /**
     * Sets the navigation title again from the current string resources.
     */
    fun setLocalizedText() {
        requireView().findViewById<AppCompatTextView>(R.id.searchResultNavBarTitle)
            .setText(resources.getString(R.string.search_results_navigation_bar_title))
    }

    /**
     * Each button is found through the navigation bar container, then given its handler.
     */
    private fun setListeners() {
        requireView().findViewById<ConstraintLayout>(R.id.searchResultNavigationBarView)
            .findViewById<AppCompatImageButton>(R.id.searchResultBackNavBarImageBtn)
            .setOnClickListener { this.backNavBarImageBtnWasPressed() }

        requireView().findViewById<ConstraintLayout>(R.id.searchResultNavigationBarView)
            .findViewById<AppCompatImageButton>(R.id.searchResultRightNavBarImageBtn)
            .setOnClickListener { this.rightNavBarImageBtnWasPressed() }

        requireView().findViewById<ConstraintLayout>(R.id.searchResultNavigationBarView)
            .findViewById<AppCompatImageButton>(R.id.searchResultSortNavBarImageBtn)
            .setOnClickListener { this.sortBtnWasPressed() }
    }

    private fun backNavBarImageBtnWasPressed() {
        mainActivity.popFragments()
    }

    /**
     * Asks before saving every property in the current list to the local store.
     */
    private fun rightNavBarImageBtnWasPressed() {
        val alert = AlertView(
            "",
            resources.getString(R.string.search_results_do_you_want_to_save_all_properties_from_current_list),
            AlertStyle.DIALOG
        )

        alert.addAction(AlertAction(resources.getString(R.string.search_results_yes), AlertActionStyle.DEFAULT) {
            // Each saved-state check and image download runs off the main thread. Only properties
            // not already stored get their images fetched and then saved; their rows show saved at once.
            // The list shown when Yes is tapped is the one saved, even if a sort replaces it meanwhile.
            val properties = this.properties
            Thread {
                for (i in 0..(properties.size - 1)) {
                    transaction {
                        SQLDataManager.isExistSavedProperty(properties[i].id, { isSaved ->
                            if (!isSaved) {
                                properties[i].isSaved = true
                                APIManager.getImages(properties[i].images, {
                                    transaction {
                                        SQLDataManager.saveProperty(properties[i], it)
                                    }
                                })
                            }
                        })
                    }
                }
                // Refreshes every row once the loop has finished, so the rows marked saved in the
                // loop show it.
                this.activity?.runOnUiThread { adapter.notifyDataSetChanged() }
            }.start()
        })

        alert.addAction(AlertAction(resources.getString(R.string.search_results_no), AlertActionStyle.NEGATIVE) {

        })
        alert.show(mainActivity)
    }

    /**
     * With no connection, an alert is shown and closing it leaves the screen. Otherwise alert
     * results use the full-screen preloader and search results use the list's progress bar.
     */
    private fun getPropertiesWithCheckInternet() {
        if (NetworkManager.check(mainActivity)) {
            if (isAlertPush) {
                mainActivity.preloader.show(true)
                apiUtils.getPropertiesAlerts()
            } else {
                getProperties()
            }
        } else {
            showNoConnectionAlert {
                mainActivity.popFragments()
            }
        }
    }

    /**
     * Loads the first page, or the page currently set in params, and replaces the whole list.
     * pagesCount is also set from the reply, and this decides how far paging can go.
     */
    private fun getProperties() {
        requireView().findViewById<ProgressBar>(R.id.searchResultProgressBar)?.visibility =
            View.VISIBLE

        Thread {
            APIManager.getProperties(params, { properties: ArrayList<Property>, count: Int ->
                Log.d("TAG", "" + properties)
                // Skipped if the fragment is no longer attached to an activity. Otherwise the list
                // the adapter holds is swapped, the adapter refreshed and the empty-result alert
                // shown on the main thread, so a layout never sees the list change unnotified.
                this.activity?.runOnUiThread {
                    this.properties = properties
                    // Called after the assignment above, because checkIsSaved reads the fragment's
                    // own list.
                    checkIsSaved(properties)
                    this.pagesCount = count
                    adapter.properties = this.properties
                    // The empty-result alert is checked before the table reloads, so an empty
                    // search shows the alert and then leaves.
                    checkNoProperties()
                    reloadTable()
                }
            })
        }.start()
    }

    /**
     * Moves to the next page and adds its results to the end of the list. For example, with
     * pagesCount 3, calls load page 2 and then page 3. The next call makes index 4, and 4 >= 3 + 1
     * returns without a request.
     */
    fun getMoreProperties() {
        index += 1
        if (index >= pagesCount + 1)
            return

        requireView().findViewById<ProgressBar>(R.id.searchResultProgressBar)?.visibility =
            View.VISIBLE

        // The page number stays in params until a new sort starts again from page 1.
        params.put("page", index.toString())
        Thread {
            APIManager.getProperties(params, { properties: ArrayList<Property>, count: Int ->
                this.activity?.runOnUiThread {
                    // Read before the add, so it is the position where the new page's rows begin.
                    val startIndex = this.properties.size
                    val itemCount = properties.size
                    // Appends to the list the adapter already holds, on the main thread, so only
                    // the inserted range needs notifying.
                    this.properties.addAll(this.properties.size, properties)
                    // Must follow addAll, because it finds each new row by counting back from the
                    // end of the list.
                    checkIsSavedForGetMore(properties)
                    // The fragment may have lost its view meanwhile.
                    view?.findViewById<ProgressBar>(R.id.searchResultProgressBar)?.visibility =
                        View.GONE
                    adapter.notifyItemRangeInserted(startIndex, itemCount)
                }
            })
        }.start()
    }

    /**
     * Sets each row's saved flag from the local store, one transaction per row. It reads the
     * fragment's properties list, which both callers have just set to the argument.
     */
    fun checkIsSaved(property: ArrayList<Property>) {
        for (i in 0..property.size - 1) {
            transaction {
                SQLDataManager.isExistSavedProperty(properties[i].id, { isSaved ->
                    properties[i].isSaved = isSaved
                })
            }
        }
    }

    /**
     * Maps each item of the new page to its place at the end of the list. With 20 rows already
     * present and a page of 10 added, the list holds 30, and item i goes to 30 - 10 + i, which is
     * 20 + i.
     */
    fun checkIsSavedForGetMore(property: ArrayList<Property>) {
        for (i in 0..property.size - 1) {
            transaction {
                SQLDataManager.isExistSavedProperty(property[i].id, { isSaved ->
                    properties[properties.size - property.size + i].isSaved = isSaved
                })
            }
        }
    }

    /**
     * An empty list shows an alert whose OK button leaves this screen.
     */
    fun checkNoProperties() {
        if (properties.size == 0) {
            showAlertWith(
                "",
                resources.getString(R.string.search_results_alert_no_found_properties),
                resources.getString(R.string.search_results_ok),
                {
                    mainActivity.popFragments()
                })
        }
    }


    /**
     * The view may be gone when a late callback arrives, so the progress bar lookup is null-safe.
     * The adapter is then refreshed in full.
     */
    fun reloadTable() {
        view?.findViewById<ProgressBar>(R.id.searchResultProgressBar)?.visibility = View.GONE
        adapter.notifyDataSetChanged()
    }

    private fun sortProperties(sortBy: String) {
        // An empty value (best pick) drops any earlier "sort", back to the backend's own order.
        if (sortBy.length > 0) {
            this.params.put("sort", sortBy)
        } else {
            this.params.remove("sort")
        }
        // The new order is listed from its first page, and paging starts over from there.
        this.params.put("page", "1")
        index = 1
        getProperties()
    }

    /**
     * Each choice passes a sort value on to sortProperties.
     */
    private fun sortBtnWasPressed() {
        val alert = AlertView(
            "",
            resources.getString(R.string.search_results_order_properties_by),
            AlertStyle.BOTTOM_SHEET
        )

        alert.addAction(AlertAction(resources.getString(R.string.search_results_best_bick), AlertActionStyle.DEFAULT) {
            this.sortProperties("")
        })

        alert.addAction(AlertAction(resources.getString(R.string.search_results_newest), AlertActionStyle.DEFAULT) {
            this.sortProperties("newest")
        })

        alert.addAction(AlertAction(resources.getString(R.string.search_results_most_viewed), AlertActionStyle.DEFAULT) {
            this.sortProperties("popular")
        })

        alert.addAction(AlertAction(resources.getString(R.string.search_results_price_low_to_high), AlertActionStyle.DEFAULT) {
            this.sortProperties("price-asc")
        })

        alert.addAction(AlertAction(resources.getString(R.string.search_results_price_high_to_low), AlertActionStyle.DEFAULT) {
            this.sortProperties("price-desc")
        })
        alert.show(mainActivity)
    }

    // P R O P E R T Y   D E L E G A T E
    override fun onHeartClicked(position: Int, isSaved: Boolean) {

        // isSaved is the row's state before the tap, so true means the user is removing a saved
        // listing. Both branches log the same event name and tell the actions apart by the
        // "action" value.
        if (isSaved) {
            //Delete
            val analyticsEvent = Bundle()
            analyticsEvent.putString("platform", "Android")
            analyticsEvent.putString("placeId", properties[position].code)
            analyticsEvent.putString("action", "remove_favourite")
            firebaseAnalytics.logEvent("add_to_wishlist", analyticsEvent)
            // The flag is cleared before the delete runs, and the delete runs in a transaction on
            // the calling thread.
            properties[position].isSaved = false
            transaction {
                SQLDataManager.deleteProperty(properties[position].id)
            }
        } else {
            //Save
            val analyticsEvent = Bundle()
            analyticsEvent.putString("platform", "Android")
            analyticsEvent.putString("placeId", properties[position].code)
            analyticsEvent.putString("action", "add_favourite")
            firebaseAnalytics.logEvent("add_to_wishlist", analyticsEvent)
            properties[position].isSaved = true
            // The row is marked saved at once. The database write only happens once the images
            // have been fetched, and stores the listing tapped even if the list changed meanwhile.
            val property = properties[position]
            APIManager.getImages(property.images) {
                transaction {
                    SQLDataManager.saveProperty(property, it)
                }
            }
        }
    }

    /**
     * The detail screen is pushed onto the same tab stack, named by fragmentIndex, and gets the
     * tapped Property object together with this screen's load type.
     */
    override fun onItemClicked(position: Int, view: View) {
        val detailFragment = DetailFragment()
        detailFragment.property = properties[position]
        detailFragment.loadFragmentType = this.loadFragmentType
        detailFragment.fragmentIndex = this.fragmentIndex
        mainActivity.pushFragments(this.fragmentIndex, detailFragment, true, true)
    }

    /**
     * Finds the row by equality with the removed property, clears its flag and redraws only that
     * row.
     */
    override fun didRemove(property: Property) {
        val indexOfItem = properties.indexOf(property)
        properties[indexOfItem].isSaved = false
        adapter.notifyItemChanged(indexOfItem)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    //-------------------------------------

    override fun onRequestSuccess(responce: JsonObject?, type: Int) {
        TODO("not implemented")
    }

    /**
     * Handles alert results from API_Utils. Each JSON element is turned into a Property with Gson.
     * The list is replaced and saved flags are filled on the calling thread, and only the alert
     * and the table refresh are posted to the main thread.
     */
    override fun onGetPropeties(responce: JsonArray?) {
        mainActivity.preloader.show(false)
        val propertyArray = ArrayList<Property>()
        for (i in 0..responce!!.size() - 1) {
            val jsonObject = responce.get(i).toString()
            val property = Gson().fromJson(jsonObject, Property::class.java)
            propertyArray.add(property)
        }
        this.properties = propertyArray
        checkIsSaved(propertyArray)
        // Zero pages means getMoreProperties returns at once, because index is always at least 2
        // when it is checked.
        this.pagesCount = 0
        adapter.properties = this.properties
        this.activity?.runOnUiThread {
            checkNoProperties()
            reloadTable()
        }
    }

    /**
     * Hides the preloader shown for alert requests and shows the failure message briefly.
     */
    override fun onFail(message: String) {
        mainActivity.preloader.show(false)
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
