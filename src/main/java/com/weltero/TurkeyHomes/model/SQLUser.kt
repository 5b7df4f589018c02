/*
 * Exposed entity for one SQLUsers row, exposing its eight integer columns as mutable properties;
 * rows are looked up and created through the companion object.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.EntityID
import org.jetbrains.exposed.dao.IntEntity
import org.jetbrains.exposed.dao.IntEntityClass

class SQLUser(id: EntityID<Int>): IntEntity(id) {
    companion object : IntEntityClass<SQLUser>(SQLUsers)

    var minPrice by SQLUsers.minPrice
    var maxPrice by SQLUsers.maxPrice
    var region by SQLUsers.region
    var bedrooms by SQLUsers.bedrooms
    var language by SQLUsers.language
    var bathrooms by SQLUsers.bathrooms
    var currency by SQLUsers.currency
    /**
     * This is a plain integer column, not an entity reference, so reading it gives an Int rather
     * than a row.
     */
    var property by SQLUsers.property
}
