/*
 * Splash screen that records screen metrics, updates review counters in shared preferences and
 * resolves the user's country before opening MainTabActivity. onCreate fills the metrics holder C,
 * registers this activity as the API_Utils location listener and bumps the review counter. Each
 * onResume starts the country lookup: without a network a fixed country is stored at once; with
 * one, API_Utils is asked, and its callbacks onGetLocation and onFail each store a country. Each
 * of these paths then calls navigateToHome, whose delayed launch onPause cancels if the activity
 * leaves the foreground first.
 */
package com.weltero.TurkeyHomes.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.extension.C
import com.weltero.TurkeyHomes.model.API_Utils
import com.weltero.TurkeyHomes.model.UserCurrentLocation
import com.weltero.TurkeyHomes.service.NetworkManager

class LaunchActivity : AppCompatActivity(), API_Utils.API_Utils_location_listener
{

    // VARIABLES :
    private val apiUtils = API_Utils()
    // Shared by navigateToHome and onPause; removeCallbacksAndMessages(null) there cancels every
    // pending navigation.
    private val handler = Handler()
    // Set only inside onGetLocation; the size check there guarantees the loop assigns it before
    // the log and store read it.
    private lateinit var currentLocation : UserCurrentLocation

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.launch_layout)

        // Fonts and metrics are written into C before the main screen starts.
        C.initFonts(this)
        val display = this.windowManager.defaultDisplay
        val outPoint = DisplayMetrics()

        // Real metrics cover the whole display, system bars included; the dp values below come
        // from resources.displayMetrics, which can exclude those bars.
        display.getRealMetrics(outPoint)
        C.pxHeight = outPoint.heightPixels
        C.pxWidth = outPoint.widthPixels
        display.getMetrics(DisplayMetrics())
        val config = this.resources.displayMetrics
        C.dpHeight = (config.heightPixels / config.density).toInt()
        C.dpWidth = (config.widthPixels / config.density).toInt()
        C.density = config.density
        // Scale is dp width over 750; for example 1080 px at density 2.75 gives dpWidth 392 (392.7
        // truncated) and a scale of about 0.523.
        C.scale = (C.dpWidth / 750.0).toFloat()

        // LISTEN FOR THE CURRENT COUNTRY REGION
        apiUtils.setAPI_Utils_Location_Listener(this)

        // RATING CONTROL
        initReviewCounter()
    }

    // Runs on every resume, so coming back here repeats the lookup and schedules the navigation
    // that onPause cancelled.
    override fun onResume() {
        super.onResume()

        // GET CURRENT COUNTRY REGION VIA INTERNET
        getCurrentRegionWithInternet()
    }

    override fun onPause() {
        super.onPause()
        // Passing null removes all callbacks and messages, so a launch posted by navigateToHome
        // does not fire while paused.
        handler.removeCallbacksAndMessages(null)
    }

    // ================================================================================================================================ //

    //region // SPLASH
    private fun getCurrentRegionWithInternet()
    {
        if( NetworkManager.check( this ) )
        {
            apiUtils.getCurrentLocation()
        }
        else
        {
            // Offline launches store a fixed fallback country and still continue to the main
            // screen.
            putCountryInfo( "Indonesia" )
            navigateToHome()
        }
    }

    // endregion

    // ================================================================================================================================ //

    //region // REVIEW REQUEST CONTROLLER

    private fun initReviewCounter()
    {
        val reviewCounter = checkReviewCounter()

        val versionValue  = checkVersionNumber()

        // The rating flag is reset to false on every launch.
        putShowRatingStatus( false )

        // RESET COUNTER IF VERSION HAS BEEN CHANGED //
        if( 33 > versionValue )
        {
            Log.d( "REVIEWCHECKER", "RESETTING COUNTER" )
            // A stored version below 33, including 0 on a first launch, restarts the counter at 1
            // and stores 33.
            putReviewCounter( 1, 33 )
        }
        else
        {
            Log.d("REVIEWCHECKER", "INCREASING COUNTER : " + (reviewCounter + 1))
            // Otherwise the count rises by one and the stored version is written back unchanged;
            // counter 4 with version 33 becomes 5 with 33.
            putReviewCounter( reviewCounter + 1, versionValue )
        }


    }

    // Returns 0 when the key is missing or the preferences could not be obtained.
    private fun checkReviewCounter() : Int
    {
        val sharedPref = this.applicationContext?.getSharedPreferences( "AppReview", Context.MODE_PRIVATE )

        return sharedPref?.getInt( "reviewCounter", 0 ) ?: 0
    }

    // Reads the version saved with the counter; it is 0 when absent, which initReviewCounter
    // treats as below 33.
    private fun checkVersionNumber() : Int
    {
        val sharedPref = this.applicationContext?.getSharedPreferences( "AppReview", Context.MODE_PRIVATE )

        return sharedPref?.getInt( "versionCode", 0 ) ?: 0
    }

    // Writes counter and version through one editor so both are saved together; any exception is
    // only printed.
    private fun putReviewCounter( value : Int, versionValue : Int )
    {
        try {
            val sharedPref   = this.applicationContext?.getSharedPreferences( "AppReview", Context.MODE_PRIVATE )
            val sharedEditor = sharedPref?.edit()

            sharedEditor?.putInt( "reviewCounter", value )
            sharedEditor?.putInt( "versionCode", versionValue )
            sharedEditor?.apply()
            sharedEditor?.commit()
        }
        catch(e: Exception) {
            e.printStackTrace()
        }
    }

    // Overwrites the single countryValue entry in CountryInfo; errors are printed and otherwise
    // ignored.
    private fun putCountryInfo( value : String )
    {
        try {
            val sharedPref   = this.applicationContext?.getSharedPreferences( "CountryInfo", Context.MODE_PRIVATE )
            val sharedEditor = sharedPref?.edit()

            sharedEditor?.putString( "countryValue", value )
            sharedEditor?.apply()
            sharedEditor?.commit()
        }
        catch(e: Exception) {
            e.printStackTrace()
        }
    }

    // Stores the flag under RatingStatus; initReviewCounter is its only caller here and passes
    // false.
    private fun putShowRatingStatus( value : Boolean )
    {
        try {
            val sharedPref   = this.applicationContext?.getSharedPreferences( "RatingStatus", Context.MODE_PRIVATE )
            val sharedEditor = sharedPref?.edit()

            sharedEditor?.putBoolean( "ratingStatus", value )
            sharedEditor?.apply()
            sharedEditor?.commit()
        }
        catch(e: Exception) {
            e.printStackTrace()
        }
    }

    //endregion

    // ================================================================================================================================ //

    //region // API REQUEST LOCATION EVENTS

    override fun onGetLocation( response: JsonArray?)
    {
        if( null != response && response.size() > 0 )
        {
            val list = response.size()

            // Each element is parsed and overwrites currentLocation, so the last one's country is
            // stored; with three elements, index 2 wins.
            for( i in 0 until list )
            {
                var receivedData : String = response[i].toString()

                // CONVERTING EACH INDEX TO MODEL
                var currentLocation : UserCurrentLocation = Gson().fromJson( receivedData, UserCurrentLocation::class.java )
                this.currentLocation = currentLocation
            }

            Log.d("COUNTRYTRACKER", "COUNTRY : " + this.currentLocation.country)

            putCountryInfo( this.currentLocation.country )
            navigateToHome()
        }
        else
        {
            // A null or empty array falls back to the same fixed country as the offline path.
            Log.d("COUNTRYTRACKER", "COUNTRY IS NULL OR EMPTY")
            putCountryInfo( "Indonesia" )
            navigateToHome()
        }
    }

    // A failed request also stores the fixed country, so the splash still moves on.
    override fun onFail(message: String) {
        putCountryInfo( "Indonesia" )
        navigateToHome()
    }

    // Each call posts its own runnable; only onPause clearing the handler stops a pending launch.
    private fun navigateToHome()
    {
        // The handler uses the main looper. MainTabActivity starts 2500 ms later and replaces the
        // splash, so back from it leaves the app.
        handler.postDelayed( object : Runnable {
            override fun run() {
                val mainIntent = Intent( this@LaunchActivity, MainTabActivity::class.java)
                this@LaunchActivity.startActivity( mainIntent )
                this@LaunchActivity.finish()
            }
        }, 2500)
    }

    //endregion
}
