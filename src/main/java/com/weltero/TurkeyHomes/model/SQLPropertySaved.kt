/*
 * Exposed DAO entity for one row of the SQLPropertiesSaved table. Each var reads or writes its
 * column through property delegation, which has to happen inside a transaction. The companion
 * object finds and creates rows by integer id.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.EntityID
import org.jetbrains.exposed.dao.IntEntity
import org.jetbrains.exposed.dao.IntEntityClass

class SQLPropertySaved(id: EntityID<Int>): IntEntity(id) {
        companion object : IntEntityClass<SQLPropertySaved>(SQLPropertiesSaved)

        var idProperty by SQLPropertiesSaved.idProperty
        var title by SQLPropertiesSaved.title
        var shortTitle by SQLPropertiesSaved.shortTitle
        var code by SQLPropertiesSaved.code
        var type by SQLPropertiesSaved.type
        var bedrooms by SQLPropertiesSaved.bedrooms
        var bathrooms by SQLPropertiesSaved.bathrooms
        var floors by SQLPropertiesSaved.floors
        var alias by SQLPropertiesSaved.alias
        var price by SQLPropertiesSaved.price
        var poa by SQLPropertiesSaved.poa
        var currency by SQLPropertiesSaved.currency
        var sqBuild by SQLPropertiesSaved.sqBuild
        var sqPlot by SQLPropertiesSaved.sqPlot
        /**
         * The description property is bound to the descriptions column, so queries built on the
         * table must use that column name.
         */
        var description by SQLPropertiesSaved.descriptions
        var isSaved by SQLPropertiesSaved.isSaved
}
