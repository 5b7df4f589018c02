/*
 * Callback that reports the position of the currency a user picked.
 */
package com.weltero.TurkeyHomes.controller

interface CurrencyDelegate {
    fun didSelectCurrency(position: Int)
}
