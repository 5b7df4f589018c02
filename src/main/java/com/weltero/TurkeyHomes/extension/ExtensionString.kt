/*
 * Checks email and phone formats and maps property type names to icon drawables for the results
 * list and the detail screen.
 */
package com.weltero.TurkeyHomes.extension

import com.weltero.TurkeyHomes.R
import java.util.regex.Pattern

fun String.isValidEmail(): Boolean{
    val p = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}")
    val m = p.matcher(this)
    return m.matches()
}
fun String.isValidPhone(): Boolean {
    // The number must start with "+" or "00" and be followed by 6 to 14 digits only, so "+1234567"
    // passes and any space makes it fail.
    val p = Pattern.compile("^((\\+)|(00))[0-9]{6,14}\$")
    val m = p.matcher(this)
    return m.matches()
}
fun String.getTypePropertyImage(): Int{
    // Matching is exact and case sensitive, so "villa" or any unknown type falls through to the
    // apartment icon.
    when(this){
        "Bungalow" -> return  R.drawable.results_icon_bungalow
        "Apartment" -> return  R.drawable.results_icon_apartment
        "Villa" -> return R.drawable.results_icon_villa
        "Penthouse" -> return R.drawable.results_icon_penthouse
        "Land for sale" -> return R.drawable.results_icon_land_for_sale

    }
    return R.drawable.results_icon_apartment
}
fun String.getDetailTypePropertyImage(): Int{
    when(this){
        "Bungalow" -> return  R.drawable.detail_icon_bungalow
        "Apartment" -> return  R.drawable.detail_icon_apartment
        "Villa" -> return R.drawable.detail_icon_villa
        "Penthouse" -> return R.drawable.detail_icon_penthouse
        "Land for sale" -> return R.drawable.detail_icon_land_for_sale
    }
    return R.drawable.detail_icon_apartment
}
