/*
 * Region and town for each saved property; SQLCoordinates rows in turn reference these rows.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.IntIdTable

object SQLLocations : IntIdTable() {
    val region = text("region")
    val town = text("town")
    val property = reference("property", SQLPropertiesSaved)
}
