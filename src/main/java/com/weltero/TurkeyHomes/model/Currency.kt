/*
 * Defines the fixed set of selectable currencies, each pairing a display symbol, a string resource
 * title and a three-letter key.
 */
package com.weltero.TurkeyHomes.model

import com.weltero.TurkeyHomes.R

/**
 * The private constructor limits instances to the companion's list, so isSelected is shared
 * mutable state on those instances.
 */
class Currency private constructor(var symbol: String, var title: Int, var isSelected: Boolean, var key:String){

       companion object {
           val currencies = arrayListOf(Currency("£", R.string.currency_british_lira_title, false, "GBP"),
                   Currency("€", R.string.currency_euro_title, false, "EUR"),
                   Currency("$", R.string.currency_dollar_title, false, "USD"),
                   Currency("₺", R.string.currency_turkish_lira_title, false, "TRY"))

           /**
            * Repeats the key-to-symbol pairs from currencies; keep both in step.
            */
           val currencySymbol = hashMapOf("GBP" to "£",
                   "EUR" to "€",
                   "USD" to "$",
                   "TRY" to "₺")
       }
}
