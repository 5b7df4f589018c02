/*
 * DAO entity over SQLImages, holding an image as text plus the saved property it belongs to,
 * loaded through the foreign key.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.EntityID
import org.jetbrains.exposed.dao.IntEntity
import org.jetbrains.exposed.dao.IntEntityClass

class SQLImage(id: EntityID<Int>) : IntEntity(id) {
    companion object : IntEntityClass<SQLImage>(SQLImages)

    var image by SQLImages.image

    var property by SQLPropertySaved referencedOn SQLImages.property
}
