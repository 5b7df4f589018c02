/*
 * Shows a property's location on a map together with its distances to town, beach and airport.
 * onCreateView inflates the layout, and onActivityCreated fills the distance and label texts. Each
 * onResume finds the nested MySupportMapFragment, hooks its touch callback and asks for the map
 * asynchronously. onMapReady then drops a scaled custom marker at the property's coordinates and
 * centres and zooms the camera there. property and scrollView are set from outside: property must
 * be set before onActivityCreated for the distances to show, and scrollView before the map is
 * first touched.
 */
package com.weltero.TurkeyHomes.controller

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.model.Property

class GoogleMapFragment : BaseFragment(), OnMapReadyCallback {

    // VARIABLES
    var property : Property? = null
    /**
     * Looked up again on every onResume; it is lateinit, so reading it before the first resume
     * throws.
     */
    private lateinit var mSupportMapFragment : MySupportMapFragment
    /**
     * Assigned only in onMapReady; any read before the map callback arrives throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMap : GoogleMap

    /**
     * Supplied from outside; the touch listener dereferences it with !!, so it must be set before
     * the map receives a touch.
     */
    var scrollView : ScrollView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState : Bundle?) : View
    {

        return inflater.inflate(R.layout.map_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {

        super.onActivityCreated(savedInstanceState)

        // Runs after onCreateView, so requireView() returns the inflated layout; with a null
        // property the distance fields keep their layout text.
        updateView()
        setLocalizedText()
    }

    override fun onResume() {
        super.onResume()

        // The cast needs the R.id.map child in map_layout to be a MySupportMapFragment, or it
        // throws ClassCastException; each resume replaces the listener set by the previous one.
        mSupportMapFragment = childFragmentManager.findFragmentById(R.id.map) as MySupportMapFragment
        mSupportMapFragment.setListener(object: MySupportMapFragment.OnTouchListener {
            override fun onTouch()
            {
                // KEEP THE PARENT SCROLL VIEW FROM STEALING MAP GESTURES
                scrollView!!.requestDisallowInterceptTouchEvent(true)
            }
        })
        // onMapReady is called back with the map, so the marker and camera setup repeats after
        // every resume.
        mSupportMapFragment.getMapAsync(this)
    }

    // ================================================================================================================================ //

    //region // FUNCTION FOR UPDATING VIEW //

    private fun updateView()
    {

        // The !! reads below rely on this check and on property staying non-null between them.
        if( property != null )
        {
            requireView().findViewById<AppCompatTextView>(R.id.mapDistanceToTownTextView).text = property!!.location.coordinates.distanceTown
            requireView().findViewById<AppCompatTextView>(R.id.mapDistanceToBeachTextView).text = property!!.location.coordinates.distanceBeach
            requireView().findViewById<AppCompatTextView>(R.id.mapDistanceToAirportTextView).text = property!!.location.coordinates.distanceAirport
        }
    }

    // endregion

    // ================================================================================================================================ //

    //region // LANGUAGE MANAGER //

    fun setLocalizedText()
    {

        requireView().findViewById<AppCompatTextView>(R.id.mapTownTextView).text = this.resources.getString( R.string.map_town )
        requireView().findViewById<AppCompatTextView>(R.id.mapBeachTextView).text = this.resources.getString( R.string.map_beach )
        requireView().findViewById<AppCompatTextView>(R.id.mapAirportTextView).text = this.resources.getString( R.string.map_airport )
    }

    // endregion

    // ================================================================================================================================ //

    //region // GOOGLE MAP FEATURES

    override fun onMapReady(googleMap: GoogleMap)
    {
        mMap = googleMap

        // CUSTOM ICON MARKER MANIPULATION //
        val mapMarker = BitmapFactory.decodeResource( resources, R.drawable.location_spot )

        // Converts 18 x 25 dp to pixels and truncates; at density 2.0 this gives 36 x 50 px, and
        // at 2.75 it gives 49 x 68 px (from 49.5 and 68.75).
        val iconWidth   = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 18f, resources.displayMetrics ).toInt()
        val iconHeight  = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 25f, resources.displayMetrics ).toInt()

        // filter false scales by nearest pixel without smoothing; the same MarkerOptions later
        // receives its position and title.
        val iconResize = Bitmap.createScaledBitmap( mapMarker, iconWidth, iconHeight, false )

        val markerOptions = MarkerOptions().icon( BitmapDescriptorFactory.fromBitmap( iconResize ) )


        // ======================================
        // GOOGLE MAP SET CAMERA POSITION MANIPULATION //
        if( property != null )
        {
            val latitude    = property!!.location.coordinates.latitude.toDouble()
            val longitude   = property!!.location.coordinates.longitude.toDouble()

            // The marker and the camera share this single point.
            val markerPlacement = LatLng( latitude, longitude )
            val cameraZoom = CameraUpdateFactory.zoomTo( 13f )

            // Each resume calls getMapAsync again, so the marker of the previous call is cleared.
            mMap.clear()
            mMap.addMarker( markerOptions.position( markerPlacement ).title(property!!.title) )
            // moveCamera jumps to the point at once at the current zoom, then animateCamera zooms
            // to level 13 around that centre.
            mMap.moveCamera( CameraUpdateFactory.newLatLng( markerPlacement ) )
            mMap.animateCamera( cameraZoom )


            // These controls are switched off only when a property exists; with no property the
            // map keeps its default UI.
            mMap.uiSettings.isMapToolbarEnabled = false
            mMap.uiSettings.isCompassEnabled = false
            mMap.uiSettings.isMyLocationButtonEnabled = false
        }
        // ======================================
    }

    // endregion

    // ==================================================================================================================================================== //

    // region // MEMORY MANAGEMENT

    override fun onDestroy() {
        super.onDestroy()

    }

    // endregion
}
