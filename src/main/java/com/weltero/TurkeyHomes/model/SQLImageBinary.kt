/*
 * DAO entity over SQLImagesBinary that maps its integer idImage, raw image bytes and owning
 * property.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.EntityID
import org.jetbrains.exposed.dao.IntEntity
import org.jetbrains.exposed.dao.IntEntityClass

class SQLImageBinary(id: EntityID<Int>) : IntEntity(id) {
    companion object : IntEntityClass<SQLImageBinary>(SQLImagesBinary)

    /**
     * Kept apart from the row id, which the table generates itself.
     */
    var idImage by SQLImagesBinary.idImage
    var image by SQLImagesBinary.image

    var property by SQLPropertySaved referencedOn SQLImagesBinary.property
}
