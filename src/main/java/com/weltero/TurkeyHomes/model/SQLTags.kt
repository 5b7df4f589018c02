/*
 * Tag table with an int id, a text tag and a foreign key to SQLPropertiesSaved.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.IntIdTable

object SQLTags: IntIdTable() {
    val tag = text("tag")
    val property = reference("property", SQLPropertiesSaved)
}
