/*
 * Table behind SQLUser: an auto-increment int id plus eight non-null integer columns, so every
 * insert must set all eight.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.IntIdTable

object SQLUsers: IntIdTable() {
    val minPrice = integer("minPrice")
    val maxPrice = integer("maxPrice")
    val region = integer("region")
    val bedrooms = integer("bedrooms")
    val language = integer("language")
    val bathrooms = integer("bathrooms")
    val currency = integer("currency")
    val property = integer("property")
}
