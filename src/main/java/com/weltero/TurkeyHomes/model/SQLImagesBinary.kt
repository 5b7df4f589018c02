/*
 * Table storing image data as bytes, with its own integer idImage and owning property.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.IntIdTable

object SQLImagesBinary : IntIdTable() {
    val idImage = integer("idImage")
    val image = binary("image", 0)
    val property = reference("property", SQLPropertiesSaved)
}
