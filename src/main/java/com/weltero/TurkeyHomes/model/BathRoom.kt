/*
 * Holds the fixed, ordered list of string resource IDs offered as bathroom-count choices, headed
 * by a minimum-bathrooms prompt entry.
 */
package com.weltero.TurkeyHomes.model

import com.weltero.TurkeyHomes.R

class BathRoom {
    companion object {
        /**
         * Entries are resource IDs, not text, so resolve them through a Context before display.
         */
        val bathRooms = arrayListOf(R.string.min_bathrooms,
                R.string.bathroom_1,
                R.string.bathroom_2,
                R.string.bathroom_3,
                R.string.bathroom_4,
                R.string.bathroom_5,
                R.string.bathroom_6,
                R.string.bathroom_7,
                R.string.bathroom_8,
                R.string.bathroom_9,
                R.string.bathroom_10)
    }
}
