/*
 * Callback telling a listener that a Property was removed.
 */
package com.weltero.TurkeyHomes.delegate

import com.weltero.TurkeyHomes.model.Property

interface SavedDelegate {
    fun didRemove(property: Property)
}
