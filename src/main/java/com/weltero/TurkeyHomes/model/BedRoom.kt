/*
 * Holds the fixed, ordered list of string resource IDs offered as bedroom-count choices, headed by
 * a minimum-bedrooms prompt entry.
 */
package com.weltero.TurkeyHomes.model

import com.weltero.TurkeyHomes.R

class BedRoom {
    companion object {
        /**
         * Entries are resource IDs, not text; resolve them through a Context.
         */
        val bedRooms = arrayListOf(R.string.min_bedrooms,
                R.string.bedroom_1,
                R.string.bedroom_2,
                R.string.bedroom_3,
                R.string.bedroom_4,
                R.string.bedroom_5,
                R.string.bedroom_6,
                R.string.bedroom_7,
                R.string.bedroom_8,
                R.string.bedroom_9,
                R.string.bedroom_10)
    }
}
