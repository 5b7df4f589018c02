/*
 * Defines a table of distance and position values stored as text, whose rows point at SQLLocations
 * rather than directly at a saved property.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.IntIdTable

object SQLCoordinates : IntIdTable() {
    val location = reference("location", SQLLocations)
    val distanceAirport = text("distanceAirport")
    val distanceBeach = text("distanceBeach")
    val distanceTown = text("distanceTown")
    val latitude = text("latitude")
    val longitude = text("longitude")
}
