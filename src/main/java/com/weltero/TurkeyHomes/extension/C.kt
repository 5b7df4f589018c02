/*
 * A process-wide singleton of mutable state: screen metrics for dp/sp conversion, typefaces, the
 * chosen currency, the current property, tokens and color constants, plus helpers for immersive
 * mode, JSON text and network checks. Every field starts with a default and is written from
 * outside, so callers must set density and scale before the conversions give useful results, and
 * call initFonts before reading the typefaces.
 */
package com.weltero.TurkeyHomes.extension

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.google.gson.JsonElement
import com.weltero.TurkeyHomes.R
import com.weltero.TurkeyHomes.controller.SRCFragmentType
import com.weltero.TurkeyHomes.model.Currency
import com.weltero.TurkeyHomes.model.Property

@SuppressLint("StaticFieldLeak")
object C {
    /**
     * density and scale start at zero and are read by dpx and spx; they need real values first.
     */
    var density = 0f
    var scale = 0f
    var pxWidth = 0
    var pxHeight = 0
    var dpWidth = 0
    var dpHeight = 0


    /**
     * Divides by both factors and rounds; with scale 1 and density 2, 100 becomes 50.
     */
    fun dpx(dp:Int): Int {
        return Math.round(dp / scale / density)
    }
    /**
     * Multiplies by both factors and rounds; with scale 1 and density 2, 10 becomes 20.
     */
    fun spx(dp: Int): Int {
        return Math.round(dp * scale * density)
    }
    /**
     * Rounds to a whole number before returning a Float, so 10.3 with scale 1 and density 2 gives
     * 20.6, which rounds to 21f.
     */
    fun spx(dp: Float): Float {
        return Math.round(dp * scale * density).toFloat()
    }
    /**
     * The combined flags hide the status and navigation bars and lay content out behind them; in
     * sticky immersive mode a swipe shows the bars only for a short time.
     */
    fun clearScreen(decorView: View){
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }
    var mainContex: Context? = null
    /**
     * Both typefaces stay null until this runs with a context that can reach the font resources.
     */
    fun initFonts(context: Context) {
        SF_PRO_regular = ResourcesCompat.getFont(context, R.font.sf_pro_text_regular)
        SF_PRO_semibold = ResourcesCompat.getFont(context, R.font.sf_pro_text_semibold)
    }

    var SF_PRO_regular: Typeface? = null
    var SF_PRO_semibold: Typeface? = null

    /**
     * currencySymbol and currencyIndex both start at entry 0 of Currency.currencies, so they
     * should be changed together.
     */
    var currencySymbol : String = Currency.currencies[0].symbol
    var currencyIndex = 0

    var loadFragmentType: SRCFragmentType = SRCFragmentType.Search
    var property : Property? = null
    var countyList = listOf( "Afghanistan" , "Albania" , "Algeria" , "Andorra" , "Angola" , "Anguilla" , "Antigua & Barbuda" , "Argentina" , "Armenia" , "Australia" , "Austria" , "Azerbaijan" , "Bahamas" , "Bahrain" , "Bangladesh" , "Barbados" , "Belarus" , "Belgium" , "Belize" , "Benin" , "Bermuda" , "Bhutan" , "Bolivia")
    var access_token : String? = null
    var refresh_token : String? = null
    /**
     * Literals with the top bit set are Long in Kotlin, so toInt() is needed to keep the ARGB bits
     * as an Int.
     */
    var grey = 0xfff4f4f4.toInt()
    var grayF9 = 0xfff9f9f9.toInt()
    var blue = 0xff1090d7.toInt()
    var white = 0xffffffff.toInt()
    var blue_dark = 0xff1f3e74.toInt()
    /**
     * clear has no alpha byte, so it is white with alpha 0, which draws as fully transparent.
     */
    var clear = 0xffffff
    /**
     * A non-empty string value is returned as it is. A JSON null or an empty string gives "Not set".
     */
    fun retunFormatedString(value : JsonElement) : String {
        // isJsonNull is checked first because Gson's asString throws on a JSON null.
        if( !value.isJsonNull && (value.asString != "")){
            return value.asString
        }else if( !value.isJsonNull && ((value.asString.toIntOrNull() ?: 0) != 0)){
            return value.asInt.toString()
        }
        return "Not set"
    }
     var gray8e = 0xFF8E8E93.toInt()
     var grayb2 = 0xFFB2B2B8.toInt()
     var black = 0xff000000.toInt()
/**
 * Returns true only when the active network uses Wi-Fi or cellular transport; a null context, no
 * active network or any other transport gives false.
 */
fun isNetworkConnected(context: Context?): Boolean {
    val cm =
        context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
    // On API 23 and above the check reads the NetworkCapabilities of activeNetwork; older versions
    // fall back to the type of activeNetworkInfo.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val networkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)
        if (networkCapabilities == null) {
            false
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            true
        } else {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        }
    } else {
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork == null) {
            false
        } else if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
            true
        } else {
            activeNetwork.type == ConnectivityManager.TYPE_MOBILE
        }
    }
}
}
