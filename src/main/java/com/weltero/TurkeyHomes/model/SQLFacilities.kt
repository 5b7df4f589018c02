/*
 * Table of facility names, with many rows possible per SQLPropertiesSaved row.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.IntIdTable

object SQLFacilities : IntIdTable() {
    val facility = text("facility")
    val property = reference("property", SQLPropertiesSaved)
}
