/*
 * DAO entity over SQLFacilities: the companion gives lookup and creation, and property resolves
 * the stored foreign key into an SQLPropertySaved entity.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.EntityID
import org.jetbrains.exposed.dao.IntEntity
import org.jetbrains.exposed.dao.IntEntityClass

class SQLFacility(id: EntityID<Int>) : IntEntity(id){
    companion object : IntEntityClass<SQLFacility>(SQLFacilities)

    var facility by SQLFacilities.facility

    var property by SQLPropertySaved referencedOn SQLFacilities.property

}
