/*
 * Central table that the facility, image, binary image and location tables reference through their
 * property columns.
 */
package com.weltero.TurkeyHomes.model

import org.jetbrains.exposed.dao.IntIdTable

object SQLPropertiesSaved : IntIdTable() {
    val isSaved = bool("isSaved")
    /**
     * Separate from the generated id column, which is the value the referencing tables actually
     * store.
     */
    val idProperty = integer("idProperty")
    val alias = text("alias")
    val price = float("price")
    val currency = text("currency")
    val poa = bool("poa")
    val type = text("type")
    val title = text("title")
    val shortTitle = text("shortTitle")
    val code = text("code")
    val bedrooms = integer("bedrooms")
    val bathrooms = integer("bathrooms")
    val sqBuild = integer("sqBuild")
    val sqPlot = integer("sqPlot")
    val floors = integer("floors")
    val descriptions = text("descriptions")
}
