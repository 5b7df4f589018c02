/*
 * Runs the app's main screen: a six-tab bar where each tab position owns its own stack of
 * fragments, shown inside one container. On creation it prepares the local database schema, loads
 * saved tokens and builds the tabs, the stacks and a hidden loading overlay. It also fetches the
 * messaging token. Tab selection empties the stack being left and rebuilds the chosen tab from its
 * root. pushFragments and popFragments, along with the back button, then move deeper or back up
 * within the current tab. Push broadcasts and a tappable banner lead to alert results, and logout
 * results arrive through the API listener callbacks that also hide the overlay.
 */
package com.weltero.TurkeyHomes.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.weltero.TurkeyHomes.Fragemnts.LoginFragemnt
import com.weltero.TurkeyHomes.Fragemnts.Settings
import com.weltero.TurkeyHomes.ObjectsView.Preloader
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.model.API_Utils
import com.weltero.TurkeyHomes.model.PreferenceManager
import com.weltero.TurkeyHomes.model.SQLCoordinates
import com.weltero.TurkeyHomes.model.SQLFacilities
import com.weltero.TurkeyHomes.model.SQLImages
import com.weltero.TurkeyHomes.model.SQLImagesBinary
import com.weltero.TurkeyHomes.model.SQLLocations
import com.weltero.TurkeyHomes.model.SQLPropertiesSaved
import com.weltero.TurkeyHomes.model.SQLTags
import com.weltero.TurkeyHomes.model.SQLUsers
import com.weltero.TurkeyHomes.service.DBManager
import com.weltero.TurkeyHomes.service.LocaleManager

import java.sql.SQLException
import java.util.Stack

import org.jetbrains.exposed.sql.SchemaUtils
import org.jetbrains.exposed.sql.transactions.transaction

/**
 * Receives API_Utils results through onRequestSuccess, onGetPropeties and onFail once onCreate has
 * registered it as the listener.
 */
class MainTabActivity : AppCompatActivity(), API_Utils.API_Utils_Listener {
    /**
     * Index of the visible tab and of its entry in stacks; it starts at 0 to match the Search
     * fragment placed by configureStack.
     */
    private var currentTab: Int = 0
    lateinit var preloader: Preloader
    var pushNotificationView : RelativeLayout? = null
    var showPush = false
    val RATE_MONTH_DELAY = 5
    val NOT_NOW_MONTH_DELAY = 1

    /**
     * Wraps the incoming context through LocaleManager with "en" before the activity uses it; the
     * !! throws if the system passes null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleManager.onAttach(newBase!!, "en"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.maintab_layout)

        // The DBManager is built with the app's files directory before the transaction block runs,
        // so the schema calls below act on that database.
        DBManager(filesDir.absolutePath)
        transaction {
            try {
                // Adds any new columns to the saved-properties table, then creates the listed
                // tables; an SQLException anywhere in the block is caught and onCreate carries on.
                SchemaUtils.createMissingTablesAndColumns(SQLPropertiesSaved)
                SchemaUtils.create(
                    SQLUsers,
                    SQLPropertiesSaved,
                    SQLFacilities,
                    SQLImages,
                    SQLImagesBinary,
                    SQLLocations,
                    SQLCoordinates,
                    SQLTags
                )
            } catch (e: SQLException) {

            }
        }

        // Tokens are read before the tabs are built, so the first choice between the login and
        // settings fragments already sees a stored access token.
        C.access_token = PreferenceManager.getValue("access_token")
        C.refresh_token = PreferenceManager.getValue("refresh_token")



        // The receiver only records the showPush flag; onResume acts on it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, IntentFilter("push_notification"))


        // The tab views come first, then the listener, then the stacks, so the first fragment
        // appears without a selection event.
        configureTabBar()
        addOnTabSelectedListener()
        configureStack()

        createPreloader()
        getFirebaseToken()

        apiUtil.setAPI_Utils_Listener(this)

    }
    /**
     * Covers the whole screen (C.pxWidth by C.pxHeight) with the preloader overlay and hides it at
     * once; getLogOut shows it, and both API callbacks hide it again.
     */
    private fun createPreloader() {
        val params = RelativeLayout.LayoutParams(C.pxWidth, C.pxHeight)
        preloader = Preloader(this)
        val mainRelative = findViewById<ConstraintLayout>(R.id.mainConstrain)
        mainRelative.addView(preloader, params)
        preloader.createUI()
        preloader.show(false)
    }


    /**
     * One fragment stack per tab, indexed by tab position 0 to 5; the top element of a stack is
     * the fragment on screen for that tab.
     */
    var stacks: ArrayList<Stack<Fragment>> = ArrayList()
    /**
     * Only stack 0 gets a root fragment here; the other five stay empty until selectMainFragemnt
     * fills them on first visit.
     */
    private fun configureStack() {
        var stack:Stack<Fragment> = Stack()
        stack.push(SearchFragment())
        stacks.add(stack)
        stack = Stack()
        stacks.add(stack)
        stack = Stack()
        stacks.add(stack)
        stack = Stack()
        stacks.add(stack)
        stack = Stack()
        stacks.add(stack)
        stack = Stack()
        stacks.add(stack)

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Replace, rather than add, clears whatever the container held before and shows the Search
        // root.
        fragmentTransaction.replace(R.id.mainFrame, stacks[0].lastElement())
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.commitAllowingStateLoss()

    }

    val apiUtil = API_Utils()
    private fun addOnTabSelectedListener() {
        findViewById<TabLayout>(R.id.maintabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Reselecting the current tab passes its own index, so its stack is cleared and
            // rebuilt: tapping an active tab returns it to its root fragment.
            override fun onTabReselected(tab: TabLayout.Tab) {
                selectMainFragemnt(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                selectMainFragemnt(tab.position)
            }

        })
    }

    /**
     * Selecting the tab programmatically goes through the same listener, so the fragment switch
     * happens in selectMainFragemnt; an index with no tab does nothing.
     */
    fun navigateToTab(index: Int) {
        findViewById<TabLayout>(R.id.maintabLayout).getTabAt(index)?.select()
    }
    /**
     * All removals and additions share one transaction committed at the end, so the old tab's
     * fragments leave and the new root appears together.
     */
    fun selectMainFragemnt(index: Int) {

        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // Leaving a tab removes every fragment of its stack and resets it to empty, so returning
        // to that tab always rebuilds it from its root fragment.
        if (stacks[currentTab].size>0){
            // onStop is called on the top fragment directly, before the transaction that removes
            // it.
            stacks[currentTab].lastElement().onStop()
            stacks[currentTab].forEach { fragmentTransaction.remove(it) }

            stacks[currentTab] = Stack()

            println("HERE"+stacks)
        }

        if (stacks[index].size==0){
            println("HERE2")


            // Example: on tab 0 showing Search plus a pushed results page, choosing tab 1 removes
            // both, empties stack 0 and adds a new SavedFragment as the root of stack 1.
            when(index) {
                0 -> {
                    val fragemnt = SearchFragment()
                    fragmentTransaction.add(R.id.mainFrame, fragemnt)
                    stacks[0].push(fragemnt)
                }
                1 -> {
                    val fragemnt = SavedFragment()
                    fragmentTransaction.add(R.id.mainFrame, fragemnt)
                    stacks[1].push(fragemnt)
                }
                2 -> {
                    val fragemnt = BuyersGuideFragment()
                    fragmentTransaction.add(R.id.mainFrame, fragemnt)
                    stacks[2].push(fragemnt)
                }
                3 -> {
                    val fragemnt = AboutUsFragment()
                    fragmentTransaction.add(R.id.mainFrame, fragemnt)
                    stacks[3].push(fragemnt)
                }
                4 -> {
                    val fragemnt = ContactFragment()
                    fragmentTransaction.add(R.id.mainFrame, fragemnt)
                    stacks[4].push(fragemnt)
                }
                5 -> {
                    // The root of tab 5 depends on whether an access token is held; onSuccessLogin
                    // and onRequestSuccess rebuild this tab after the token changes.
                    val fragemnt = if (C.access_token==null){
                        LoginFragemnt()
                    }else{
                        Settings()
                    }

                    fragmentTransaction.add(R.id.mainFrame, fragemnt)
                    stacks[5].push(fragemnt)

                }
            }

        }else{
            println("HERE3")

            // A stack still holding fragments is shown from its root, not its top, using replace.
            val fragment = stacks[index].firstElement()
            fragment.onStart()
            fragmentTransaction.replace(R.id.mainFrame, fragment)

        }

        currentTab = index

        fragmentTransaction.commitAllowingStateLoss()

    }
    /**
     * The old top is hidden, not removed, so popFragments can show it again. The target stack must
     * not be empty, because lastElement throws on an empty stack. With shouldAdd false the new
     * fragment is added to the container but not pushed, so the stack's top stays the old
     * fragment.
     */
    fun pushFragments(index: Int, fragemnt: Fragment, shouldAnimate: Boolean, shouldAdd: Boolean) {

        val oldFragment = stacks[index].lastElement()

        if (shouldAdd)
            stacks[index].push(fragemnt)


        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (shouldAnimate)
            fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left)

        fragmentTransaction.hide(oldFragment)
        fragmentTransaction.add(R.id.mainFrame, fragemnt)


        fragmentTransaction.commitAllowingStateLoss()


    }
    /**
     * Reverses pushFragments: it removes the top fragment and shows the one below it, sliding the
     * other way. With fewer than two entries elementAt throws before pop runs, and the catch
     * leaves the stack unchanged.
     */
    fun popFragments() {

        try {
            val prevFragment = stacks[currentTab].elementAt(stacks[currentTab].size - 2)
            val poppedFragment = stacks[currentTab].pop()

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right)
            fragmentTransaction.remove(poppedFragment)
            fragmentTransaction.show(prevFragment)

            fragmentTransaction.commitAllowingStateLoss()
        } catch (e: ArrayIndexOutOfBoundsException) {

        }

    }
    override fun onBackPressed() {
        // A size of 1 means only the tab's root is left, so back closes the activity rather than
        // popping. The else branch casts the top to BaseFragment, so every pushed fragment must
        // extend it.
        if (stacks[currentTab].size == 1) {
            finish()
            return
        } else {
            val current = stacks[currentTab].lastElement() as BaseFragment

            // call the listener to give the fragment control over back button behavior
            current.onBackPressed()
            // pop current fragment from the stack of [currentTab]
            popFragments()
        }
    }


    /**
     * Sets showPush from the "showPush" boolean extra of a "push_notification" local broadcast; a
     * missing extra yields false and clears any earlier request.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showPush = intent.getBooleanExtra("showPush", false)
        }
    }

    // Registered in onCreate, so it goes with this activity.
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        println("Show push "+showPush)

        // The flag is cleared before navigating, so one broadcast opens the alert results only
        // once, on the next resume.
        if (showPush){
            showPush = false
            gotoAlertPropreties()
        }

    }

    /**
     * The activity's own launch extras are logged; the result itself goes to the top fragment of
     * the current tab, and nothing is forwarded when that stack is empty.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        intent.getExtras()?.let {
            println("Extras2"+it.getString("DATA"))
        }

        if (stacks[currentTab].size==0)
            return

        val current = stacks[currentTab].lastElement()

        current.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Gives each of the six tab positions an inflated view with its own label and icon. The
     * positions match the stack indices used by selectMainFragemnt, and a position the layout
     * lacks is skipped by the null checks.
     */
    private fun configureTabBar() {
        // Search Tab
        val searchTab = layoutInflater.inflate(R.layout.maintab_item_layout, null)

        val searchTexTab = searchTab.findViewById<AppCompatTextView>(R.id.tabText)
        searchTexTab.text = resources.getString(R.string.tab_bar_search)
        val searchImageTab = searchTab.findViewById<AppCompatImageView>(R.id.tabImageView)
        searchImageTab.setImageResource(R.drawable.tabbar_icon_search)

        val searchTabButton = findViewById<TabLayout>(R.id.maintabLayout).getTabAt(0)
        if (searchTabButton != null) {
            searchTabButton.customView = searchTab
        }
// Saved Tab
        val savedTab = layoutInflater.inflate(R.layout.maintab_item_layout, null)
        val savedtexTab = savedTab.findViewById<AppCompatTextView>(R.id.tabText)
        savedtexTab.text = resources.getString(R.string.tab_bar_saved)
        val savedImageTab = savedTab.findViewById<AppCompatImageView>(R.id.tabImageView)
        savedImageTab.setImageResource(R.drawable.tabbar_icon_saved)

        val savedTabButton = findViewById<TabLayout>(R.id.maintabLayout).getTabAt(1)
        if (savedTabButton != null) {
            savedTabButton.customView = savedTab
        }
// My buyers tab
        val buyersTab = layoutInflater.inflate(R.layout.maintab_item_layout, null)
        val buyerstexTab = buyersTab.findViewById<AppCompatTextView>(R.id.tabText)
        buyerstexTab.text = resources.getText(R.string.tab_bar_buyer_s_guide)
        val buyersImageTab = buyersTab.findViewById<AppCompatImageView>(R.id.tabImageView)
        buyersImageTab.setImageResource(R.drawable.tabbar_icon_buyer_s_guide)

        val buyersTabButton = findViewById<TabLayout>(R.id.maintabLayout).getTabAt(2)
        if (buyersTabButton != null) {
            buyersTabButton.customView = buyersTab
        }

        // My about us  Tab
        val aboutTab = layoutInflater.inflate(R.layout.maintab_item_layout, null)
        val aboutusTexTab = aboutTab.findViewById<AppCompatTextView>(R.id.tabText)
        aboutusTexTab.text = resources.getString(R.string.tab_bar_about)
        val aboutusImageTab = aboutTab.findViewById<AppCompatImageView>(R.id.tabImageView)
        aboutusImageTab.setImageResource(R.drawable.tabbar_icon_about)

        val aboutusTabButton = findViewById<TabLayout>(R.id.maintabLayout).getTabAt(3)
        if (aboutusTabButton != null) {
            aboutusTabButton.customView = aboutTab
        }

        // My contact us  Tab
        val contactTab = layoutInflater.inflate(R.layout.maintab_item_layout, null)
        val contactusTexTab = contactTab.findViewById<AppCompatTextView>(R.id.tabText)
        contactusTexTab.text = resources.getString(R.string.tab_bar_contact)
        val contactusImageTab = contactTab.findViewById<AppCompatImageView>(R.id.tabImageView)
        contactusImageTab.setImageResource(R.drawable.tabbar_icon_contact)

        val contactusTabButton = findViewById<TabLayout>(R.id.maintabLayout).getTabAt(4)
        if (contactusTabButton != null) {
            contactusTabButton.customView = contactTab
        }

        // My settings  Tab
        val settingsTab = layoutInflater.inflate(R.layout.maintab_item_layout, null)
        val settingsusTexTab = settingsTab.findViewById<AppCompatTextView>(R.id.tabText)
        settingsusTexTab.text = resources.getString(R.string.tab_bar_settings)
        val settingsusImageTab = settingsTab.findViewById<AppCompatImageView>(R.id.tabImageView)
        settingsusImageTab.setImageResource(R.drawable.tabbar_icon_settings)

        val settingsusTabButton = findViewById<TabLayout>(R.id.maintabLayout).getTabAt(5)
        if (settingsusTabButton != null) {
            settingsusTabButton.customView = settingsTab
        }

    }


    /**
     * On a finger-down outside the focused EditText's on-screen bounds, focus is dropped and the
     * keyboard hidden. Raw coordinates are screen coordinates, like getGlobalVisibleRect. The
     * event is always passed on, so the tap still reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!(outRect.contains(ev.rawX.toInt(), ev.rawY.toInt()))) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Rebuilds the current tab so a login on tab 5 swaps in the Settings fragment.
     */
    fun onSuccessLogin() {
        selectMainFragemnt(currentTab)
    }

    /**
     * Needs a held access token, since the !! throws without one; the outcome arrives in
     * onRequestSuccess or onFail, which also hide the preloader.
     */
    fun getLogOut(){
        preloader.show(true)

        val body = JsonObject()

        body.addProperty("token",C.access_token!!)
        body.addProperty("token_type_hint","access_token")

        apiUtil.logout_API(body)
    }
    val TAG = "FIREBASE"
    /**
     * The token request finishes asynchronously. On success the token is always stored, and it is
     * sent to the server only while an access token is held; on failure it is only logged.
     */
    internal fun getFirebaseToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(object : OnCompleteListener<String> {
            override fun onComplete(task: Task<String>) {
                if (!task.isSuccessful) {
                    Log.w(TAG, "getInstanceId failed", task.exception)
                    return
                }
                // Get new FCM registration token
                val token: String = task.result!!
                PreferenceManager.putValue("firebaseToken", token)


                if (C.access_token!=null)
                    apiUtil.sendPushToken_API()

            }
        })
    }

    /**
     * Opens alert results on top of the current tab with animation and drops the banner if one is
     * showing.
     */
    fun gotoAlertPropreties(){

        val alertPropretiesFragemnt = SearchResultsFragment()
        alertPropretiesFragemnt.isAlertPush = true
        alertPropretiesFragemnt.fragmentIndex = currentTab
        pushFragments(currentTab, alertPropretiesFragemnt, true, true)
        val mainRelative = findViewById<ConstraintLayout>(R.id.mainConstrain)
        mainRelative.removeView(pushNotificationView)

    }

    /**
     * Only one banner exists at a time: any earlier one is removed before a new one is built.
     */
    fun showPushNotification(title:String){
        if (pushNotificationView!=null){
            val mainRelative = findViewById<ConstraintLayout>(R.id.mainConstrain)
            mainRelative.removeView(pushNotificationView)
            pushNotificationView = null
        }

        val params = RelativeLayout.LayoutParams(C.pxWidth, C.spx(100))
        pushNotificationView = RelativeLayout(this)
        // ARGB colour: alpha 0xCC over black gives a mostly opaque dark strip.
        pushNotificationView!!.setBackgroundColor(0xCC000000.toInt())

        val mainRelative = findViewById<ConstraintLayout>(R.id.mainConstrain)
        mainRelative.addView(pushNotificationView, params)

        var paramsIcon = RelativeLayout.LayoutParams(C.spx(50), C.spx(50))
        paramsIcon.leftMargin = C.spx(25)
        // Half the height left over around the 50-unit icon inside the 100-unit banner, which
        // centres it vertically; the close button below uses the same calculation with 60.
        paramsIcon.topMargin = (pushNotificationView!!.layoutParams.height-C.spx(50))/2

        val pushIcon = ImageView(this)
        pushIcon.setImageResource(R.drawable.push_icon)
        pushIcon.scaleType = ImageView.ScaleType.FIT_XY
        pushIcon.adjustViewBounds = true
        pushNotificationView!!.addView(pushIcon,paramsIcon)

        // The title starts at 110 units, past the icon that ends at 75, and its width leaves room
        // for the close button at the right edge.
        paramsIcon = RelativeLayout.LayoutParams(C.pxWidth-C.spx(310), C.spx(100))
        paramsIcon.leftMargin = C.spx(110)
        val pushTitle = TextView(this)
        pushTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, C.spx(26).toFloat())
        pushTitle.setAllCaps(false)
        pushTitle.setGravity(Gravity.CENTER_VERTICAL)
        pushTitle.setTextColor(C.white)
        pushTitle.text = title
        pushTitle.typeface = C.SF_PRO_regular
        pushNotificationView!!.addView(pushTitle,paramsIcon)

        paramsIcon = RelativeLayout.LayoutParams(C.spx(60), C.spx(60))
        // Puts the 60-unit close button 70 units from the banner's right edge, leaving a 10-unit
        // gap.
        paramsIcon.leftMargin = pushNotificationView!!.layoutParams.width-C.spx(70)
        paramsIcon.topMargin = (pushNotificationView!!.layoutParams.height-C.spx(60))/2

        val pushClose= ImageView(this)
        pushClose.setImageResource(R.drawable.close_x)
        pushClose.scaleType = ImageView.ScaleType.FIT_XY
        pushClose.adjustViewBounds = true
        pushNotificationView!!.addView(pushClose,paramsIcon)
        pushClose.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val mainRelative = findViewById<ConstraintLayout>(R.id.mainConstrain)
                // Only the view is removed; pushNotificationView still refers to it, and the next
                // showPushNotification removes it again before building a new one.
                mainRelative.removeView(pushNotificationView)
            }
        })

        // Tapping the banner body does the same as gotoAlertPropreties.
        pushNotificationView!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val alertPropretiesFragemnt = SearchResultsFragment()
                alertPropretiesFragemnt.isAlertPush = true
                alertPropretiesFragemnt.fragmentIndex = currentTab
                pushFragments(currentTab, alertPropretiesFragemnt, true, true)
                val mainRelative = findViewById<ConstraintLayout>(R.id.mainConstrain)
                mainRelative.removeView(pushNotificationView)
            }
        })

    }

    /**
     * Only logout is requested through this listener here, so any success, whatever its type, is
     * handled as a finished logout. The tokens are cleared in memory and in preferences, and then
     * the current tab is rebuilt.
     */
    override fun onRequestSuccess(responce: JsonObject?, type: Int) {
        preloader.show(false)

        Toast.makeText(this, R.string.LOGOUT_SUCCESS, Toast.LENGTH_SHORT).show()

        C.access_token = null
        C.refresh_token = null
        PreferenceManager.remove("access_token")
        PreferenceManager.remove("refresh_token")

        selectMainFragemnt(currentTab)
    }

    override fun onGetPropeties(responce: JsonArray?) {
        TODO("not implemented")
    }

    /**
     * Hides the overlay and shows the server's message; the tokens are left as they were.
     */
    override fun onFail(message: String) {
        preloader.show(false)

        Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
    }

}
