/*
 * Formats a number as a whole value with a comma every three digits, for example 1234567.6 becomes
 * "1,234,568"; the Float form converts to Double first.
 */
package com.weltero.TurkeyHomes.extension

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

fun Double.formatNumber(): String{

    val symbols = DecimalFormatSymbols()
    symbols.groupingSeparator = ','
    var formater = DecimalFormat("###,###",symbols)
    return formater.format(this)
}

fun Float.formatNumber(): String = toDouble().formatNumber()
