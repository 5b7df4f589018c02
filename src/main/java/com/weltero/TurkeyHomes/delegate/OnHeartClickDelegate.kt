/*
 * Callback for a heart tap at a list position, with a saved flag.
 */
package com.weltero.TurkeyHomes.delegate

interface OnHeartClickDelegate {
    fun onHeartClicked(position: Int, isSaved: Boolean)

}
