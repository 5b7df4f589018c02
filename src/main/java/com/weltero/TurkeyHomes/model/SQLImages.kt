/*
 * Table of image text values, each row pointing to one SQLPropertiesSaved row.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.IntIdTable

object SQLImages : IntIdTable() {
    val image = text("image")
    val property = reference("property", SQLPropertiesSaved)
}
