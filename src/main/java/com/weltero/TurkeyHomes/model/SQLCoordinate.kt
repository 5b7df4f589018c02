/*
 * Maps each row of SQLCoordinates to an Exposed DAO entity keyed by an Int id, exposing distance
 * and latitude/longitude columns.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.EntityID
import org.jetbrains.exposed.dao.IntEntity
import org.jetbrains.exposed.dao.IntEntityClass

class SQLCoordinate(id: EntityID<Int>) : IntEntity(id) {
    companion object : IntEntityClass<SQLCoordinate>(SQLCoordinates)

    var distanceAirport by SQLCoordinates.distanceAirport
    var distanceBeach by SQLCoordinates.distanceBeach
    var distanceTown by SQLCoordinates.distanceTown
    var latitude by SQLCoordinates.latitude
    var longitude by SQLCoordinates.longitude
    /**
     * Reads or sets the SQLLocation row that this coordinate row refers to.
     */
    var location by SQLLocation referencedOn SQLCoordinates.location
}
