/*
 * Keeps position and distances as strings, so callers parse before any arithmetic.
 */
package com.weltero.TurkeyHomes.model

data class Coordinates(var latitude: String, var longitude: String, var distanceTown: String,
                       var distanceBeach: String, var distanceAirport: String)
