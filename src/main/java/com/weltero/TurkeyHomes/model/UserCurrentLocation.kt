package com.weltero.TurkeyHomes.model

import com.google.gson.annotations.SerializedName

/**
 * user current geolocation model
 **/
data class UserCurrentLocation(
    @field:SerializedName("success")
    var success : Boolean,
    @field:SerializedName("country")
    var country : String,
    @field:SerializedName("continent")
    var continent : String
)
