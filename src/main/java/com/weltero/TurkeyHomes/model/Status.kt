/*
 * Maps status keys to Android string resource ids so each status can be shown as text.
 */
package com.weltero.TurkeyHomes.model

import com.weltero.TurkeyHomes.R

/*
available, under-offer, sold, off-plan, nearing-completion
 */
class Status {
    companion object {
        /**
         * A lookup with a key outside these five returns null, so callers need a fallback.
         */
        val statusMap: Map<String, Int> = mapOf(
            "available" to R.string.status_available,
            "under-offer" to R.string.status_under_offer,
            "sold" to R.string.status_sold,
            "off-plan" to R.string.status_off_plan,
            "nearing-completion" to R.string.status_nearing_completion
        )
    }

}
