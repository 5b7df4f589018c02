/*
 * Callback for a list item tap, giving its position and the cell view.
 */
package com.weltero.TurkeyHomes.delegate

import android.view.View

interface RecyclerViewAdapterDelegate {
    fun onItemClicked(position: Int,cellView: View);
}
