package com.weltero.TurkeyHomes.model

import java.util.ArrayList

/*
  Property model
 */
data class Property(
    var id: Int,
    var title: String,
    var shortTitle: String,
    var description: String,
    var alias: String,
    var bedrooms: Int?,
    var bathrooms: Int?,
    var type: String,
    var code: String,
    var floors: Int?,
    var sq_built: Int?,
    var sq_plot: Int?,
    var currency: String,
    var completion_status: String?,
    var price: Float,
    var images: ArrayList<String>,
    var facilities: ArrayList<String>?,
    var tags: ArrayList<String>,
    var location: Location,
    var savedImages: ArrayList<ByteArray>?,
    var isSaved: Boolean?,
    var poa: Boolean?
)
