// A small working replacement of the Crystal Range Seekbar library (com.crystal.crystalrangeseekbar), written from its callers.
package com.crystal.crystalrangeseekbar.interfaces

/** Told the selected minimum and maximum when set and whenever a thumb moves. */
interface OnRangeSeekbarChangeListener {
    fun valueChanged(minValue: Number, maxValue: Number)
}
