/*
 * Holds a list of property-type key strings and a map from type keys to string resource ids for
 * their display labels.
 */
package com.weltero.TurkeyHomes.model

import com.weltero.TurkeyHomes.R

class TypeProperty {

    companion object {

        /**
         * Six entries: a blank entry at index 0 comes before the five concrete type keys.
         */
        val properties = arrayListOf("",
            "bungalow",
            "apartment",
            "villa",
            "penthouse",
            "land-for-sale")

        val propertiesMap = mapOf("" to R.string.search_all_properties,
            "bungalow" to R.string.search_bungalow,
            "apartment" to R.string.search_apartment,
            "villa" to R.string.search_villa,
            "penthouse" to R.string.search_penthouse,
            "land for sale" to R.string.search_land_for_sale)
    }
}
