/*
 * Gson-mapped page of properties, read from JSON key "0", plus pagesCount.
 */
package com.weltero.TurkeyHomes.model

import com.google.gson.annotations.SerializedName

data class GetProperty(@SerializedName("0") var arrays : ArrayList<Property>, var pagesCount:Int)
