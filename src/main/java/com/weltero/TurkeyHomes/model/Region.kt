/*
 * Holds two fixed lookups of Android string resource ids for place names, kept on the companion so
 * they are read as Region.regions and Region.regionsMap without making a Region. The list is an
 * ordered sequence for display, and the map turns a lowercase key into the matching resource id.
 */
package com.weltero.TurkeyHomes.model

import com.weltero.TurkeyHomes.R

/*
  Region model
 */
class Region {
    companion object {
        /**
         * Index 0 is region_location rather than a place, so the list has 24 entries against the
         * map's 23. Entry n (from 1) is the same place as the map's nth entry.
         */
        val regions: ArrayList<Int> = arrayListOf(
            R.string.region_location,
            R.string.alacati,
            R.string.alanya,
            R.string.antalya,
            R.string.ayvalik,
            R.string.bodrum,
            R.string.bolu,
            R.string.bursa,
            R.string.cappadocia,
            R.string.dalaman,
            R.string.dalyan,
            R.string.didim,
            R.string.fethiye,
            R.string.istanbul,
            R.string.izmir,
            R.string.kalkan,
            R.string.kusadasi,
            R.string.london,
            R.string.marmaris,
            R.string.sapanca,
            R.string.side,
            R.string.tekirdag,
            R.string.trabzon,
            R.string.yalova,
        )

        /**
         * Lookup is exact, so "Alanya" or an unlisted key gives null from get; mapOf keeps this
         * insertion order.
         */
        val regionsMap: Map<String, Int> = mapOf(
            "alacati" to R.string.alacati,
            "alanya" to R.string.alanya,
            "antalya" to R.string.antalya,
            "ayvalik" to R.string.ayvalik,
            "bodrum" to R.string.bodrum,
            "bolu" to R.string.bolu,
            "bursa" to R.string.bursa,
            "cappadocia" to R.string.cappadocia,
            "dalaman" to R.string.dalaman,
            "dalyan" to R.string.dalyan,
            "didim" to R.string.didim,
            "fethiye" to R.string.fethiye,
            "istanbul" to R.string.istanbul,
            "izmir" to R.string.izmir,
            "kalkan" to R.string.kalkan,
            "kusadasi" to R.string.kusadasi,
            "london" to R.string.london,
            "marmaris" to R.string.marmaris,
            "sapanca" to R.string.sapanca,
            "side" to R.string.side,
            "tekirdag" to R.string.tekirdag,
            "trabzon" to R.string.trabzon,
            "yalova" to R.string.yalova,
        )
    }
}
