/*
 * Holds the enquiry types as string resource ids in a fixed order, in one mutable list shared by
 * all callers.
 */
package com.weltero.TurkeyHomes.model

import com.weltero.TurkeyHomes.R

class TypeEnquiry {
    companion object {
        val typeEnquiries = arrayListOf(
            R.string.contact_select_enquiry_type,
            R.string.contact_feedback,
            R.string.contact_other,
            R.string.contact_sales,
            R.string.contact_support
        )
    }
}
