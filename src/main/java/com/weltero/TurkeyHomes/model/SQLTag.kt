/*
 * Exposed entity for a tag row; property loads the SQLPropertySaved whose id is stored in the
 * tag's foreign key.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.EntityID
import org.jetbrains.exposed.dao.IntEntity
import org.jetbrains.exposed.dao.IntEntityClass

class SQLTag(id: EntityID<Int>): IntEntity(id) {
        companion object : IntEntityClass<SQLTag>(SQLTags)

        var tag by SQLTags.tag
        var property by SQLPropertySaved referencedOn SQLTags.property
}
