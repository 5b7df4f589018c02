/*
 * Keeps the ordered string resource IDs offered as buying-timeframe choices in an enquiry, each
 * resolved to text through a Context.
 */
package com.weltero.TurkeyHomes.model

import com.weltero.TurkeyHomes.R

class BuyTime {
    companion object {
        val buyTimes = arrayListOf(R.string.enquiry_when_youre_looking_to_buy,
                R.string.enquiry_as_soon_as_possible,
                R.string.enquiry_within_next_3_months,
                R.string.enquiry_after_6_months,
                R.string.enquiry_just_browsing)
    }
}
