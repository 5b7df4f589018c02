/*
 * DAO entity over SQLLocations that exposes region and town text and resolves property to the
 * SQLPropertySaved entity through the stored foreign key.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.EntityID
import org.jetbrains.exposed.dao.IntEntity
import org.jetbrains.exposed.dao.IntEntityClass

class SQLLocation(id: EntityID<Int>) : IntEntity(id){
    companion object : IntEntityClass<SQLLocation>(SQLLocations)

    var region by SQLLocations.region
    var town by SQLLocations.town

    var property by SQLPropertySaved referencedOn SQLLocations.property
}
