/*
 * Stores user settings and saved property listings in a local database through Exposed DAO
 * entities, and hands results back through completion callbacks. Saving writes one
 * SQLPropertySaved row and then child rows for facilities, image URLs, image bytes, a location
 * with its coordinates, and tags, each pointing back to that row. Reading rebuilds Property
 * objects by querying each child table by the saved row's id. Deleting removes child rows before
 * the rows they point to. None of these methods opens a transaction, so Exposed requires callers
 * to wrap them in one.
 */
package com.weltero.TurkeyHomes.service

import com.weltero.TurkeyHomes.model.Coordinates
import com.weltero.TurkeyHomes.model.Location
import com.weltero.TurkeyHomes.model.Property
import com.weltero.TurkeyHomes.model.SQLCoordinate
import com.weltero.TurkeyHomes.model.SQLCoordinates
import com.weltero.TurkeyHomes.model.SQLFacilities
import com.weltero.TurkeyHomes.model.SQLFacility
import com.weltero.TurkeyHomes.model.SQLImage
import com.weltero.TurkeyHomes.model.SQLImageBinary
import com.weltero.TurkeyHomes.model.SQLImages
import com.weltero.TurkeyHomes.model.SQLImagesBinary
import com.weltero.TurkeyHomes.model.SQLLocation
import com.weltero.TurkeyHomes.model.SQLLocations
import com.weltero.TurkeyHomes.model.SQLPropertiesSaved
import com.weltero.TurkeyHomes.model.SQLPropertySaved
import com.weltero.TurkeyHomes.model.SQLTag
import com.weltero.TurkeyHomes.model.SQLTags
import com.weltero.TurkeyHomes.model.SQLUser

import java.sql.SQLException

import org.jetbrains.exposed.dao.EntityID
import org.jetbrains.exposed.sql.deleteAll
import org.jetbrains.exposed.sql.select

/**
 * Configuration settings, saved user properties, saved user files
 */

object SQLDataManager {

    /**
     * User settings
     * Create user settings
     */

    fun getUserSettings(completion: (SQLUser) -> Unit) {
        // Only SQLException is caught, and then the callback is not called. If there is no user
        // row, first() throws NoSuchElementException, which escapes to the caller.
        try {
            val userData = SQLUser.all().first()
            completion(userData)
        } catch (e: SQLException) {
        }
    }

    /**
     * New settings start with every filter at 0 and maxPrice at 5000000. On SQLException the row
     * is not returned and the completion never runs.
     */
    fun createUserSettings(completion: (SQLUser) -> Unit) {
        try {
            val userSettings = SQLUser.new {
                bathrooms = 0
                bedrooms = 0
                currency = 0
                language = 0
                maxPrice = 5000000
                minPrice = 0
                property = 0
                region = 0
            }
            completion(userSettings)
        } catch (e: SQLException) {
        }
    }

    /**
     * Save and Delete properties
     */

    fun getSavedProperty(fetchOffset: Int, completion: (ArrayList<Property>, Int) -> Unit) {
        // Pages through saved listings ten at a time. For example, fetchOffset 20 yields rows 21
        // to 30 in the order the database returns them. The second callback value is the count of
        // all saved rows, so the caller can tell when paging is done.
        val propertiesArray = ArrayList<Property>()
        var totalProperties = 0
        try {
            for (property in SQLPropertySaved.all().limit(10, fetchOffset)) {
                // Each saved row is rebuilt from its own columns plus five child queries keyed by
                // the row's EntityID. The true argument marks the result as saved. getLocation and
                // getCoordinates use first(), so a row with no location or coordinate throws
                // NoSuchElementException, which is not caught here.
                val fetchProperty = Property(
                        property.idProperty,
                        property.title,
                        property.shortTitle,
                        property.description,
                        property.alias,
                        property.bedrooms,
                        property.bathrooms,
                        property.type,
                        property.code,
                        property.floors,
                        property.sqBuild,
                        property.sqPlot,
                        property.currency,
                        null,
                        property.price,
                        getImages(property.id),
                        getFacilities(property.id),
                        getTags(property.id),
                        getLocation(property.id),
                        getSavedImages(property.id),
                        true,
                        property.poa
                )
                propertiesArray.add(fetchProperty)
            }
            // The total is read only after the page loads. If a SQLException is thrown earlier,
            // the catch below reports the rows collected so far with a total of 0.
            totalProperties = getTotalSavedProperties()
            completion(propertiesArray, totalProperties)
        } catch (e: SQLException) {
            completion(propertiesArray, totalProperties)
        }
    }

    /**
     * Returns 0 on SQLException, so a failed count looks the same to the caller as an empty table.
     */
    private fun getTotalSavedProperties(): Int {
        var total = 0
        try {
            total = SQLPropertySaved.all().count()
        } catch (e: SQLException) {
        }
        return total
    }

    /**
     * Facilities, images, tags and binary images below all follow the same pattern: select child
     * rows whose property column equals the saved row's id, then copy one field from each into a
     * new list. The list is empty when no rows match.
     */
    private fun getFacilities(id: EntityID<Int>): ArrayList<String> {
        val facilities = ArrayList<String>()
        SQLFacility.wrapRows(SQLFacilities.select { SQLFacilities.property eq id }).toList().forEach { facility ->
            facilities.add(facility.facility)
        }
        return facilities
    }

    private fun getImages(id: EntityID<Int>): ArrayList<String> {
        val images = ArrayList<String>()
        SQLImage.wrapRows(SQLImages.select { SQLImages.property eq id }).toList().forEach { image ->
            images.add(image.image)
        }
        return images
    }

    /**
     * Exactly one location is read per property, the first match. Its own id is then used to find
     * the coordinates.
     */
    private fun getLocation(id: EntityID<Int>): Location {
        val location = SQLLocation.wrapRows(SQLLocations.select { SQLLocations.property eq id }).first()
        return Location(
            region = location.region,
            town = location.town,
            coordinates = getCoordinates(location.id)
        )
    }

    private fun getCoordinates(id: EntityID<Int>): Coordinates {
        val coordinate = SQLCoordinate.wrapRows(SQLCoordinates.select { SQLCoordinates.location eq id }).first()
        return Coordinates(
            latitude = coordinate.latitude,
            longitude = coordinate.longitude,
            distanceTown = coordinate.distanceTown,
            distanceBeach = coordinate.distanceBeach,
            distanceAirport = coordinate.distanceAirport
        )
    }

    private fun getTags(id: EntityID<Int>): ArrayList<String> {
        val tags = ArrayList<String>()
        SQLTag.wrapRows(SQLTags.select { SQLTags.property eq id }).toList().forEach { tag ->
            tags.add(tag.tag)
        }
        return tags
    }

    private fun getSavedImages(id: EntityID<Int>): ArrayList<ByteArray> {
        val savedImages = ArrayList<ByteArray>()
        SQLImageBinary.wrapRows(SQLImagesBinary.select { SQLImagesBinary.property eq id }).toList().forEach { image ->
            savedImages.add(image.image)
        }
        return savedImages
    }

    /**
     * idProperty is the listing's own id stored in a column, not the row's EntityID. Nothing
     * happens when no saved row has it, and SQLException is silently ignored.
     */
    fun deleteProperty(idProperty: Int) {
        try {
            if (SQLPropertySaved.wrapRows(SQLPropertiesSaved.select { SQLPropertiesSaved.idProperty eq idProperty }).count() > 0) {
                // Child rows are deleted only for the first matching saved row. The last step
                // removes every saved row carrying this idProperty.
                val property = SQLPropertySaved.wrapRows(SQLPropertiesSaved.select { SQLPropertiesSaved.idProperty eq idProperty }).first()
                SQLImage.wrapRows(SQLImages.select { SQLImages.property eq property.id }).forEach { image ->
                    image.delete()
                }
                SQLFacility.wrapRows(SQLFacilities.select { SQLFacilities.property eq property.id }).forEach { facility ->
                    facility.delete()
                }
                SQLTag.wrapRows(SQLTags.select { SQLTags.property eq property.id }).forEach { tag ->
                    tag.delete()
                }

                // Coordinates reference the location rather than the property, so they are found
                // through the location and deleted before it.
                val location = SQLLocation.wrapRows(SQLLocations.select { SQLLocations.property eq property.id }).first()
                SQLCoordinate.wrapRows(SQLCoordinates.select { SQLCoordinates.location eq location.id }).forEach { coordinates ->
                    coordinates.delete()
                }
                location.delete()

                SQLImageBinary.wrapRows(SQLImagesBinary.select { SQLImagesBinary.property eq property.id }).forEach { image ->
                    image.delete()
                }
                SQLPropertySaved.wrapRows(SQLPropertiesSaved.select { SQLPropertiesSaved.idProperty eq idProperty }).forEach { property2 ->
                    property2.delete()
                }
            }
        } catch (e: SQLException) {
        }
    }

    /**
     * Tables are cleared children first: coordinates before locations, and all child tables before
     * SQLPropertiesSaved. The callback gets true only when every delete completes, and false on
     * the first SQLException. Deletes that ran before the failure are not undone here.
     */
    fun deleteAllProperty(completion: (Boolean) -> Unit) {
        try {
            SQLImages.deleteAll()
            SQLFacilities.deleteAll()
            SQLTags.deleteAll()
            SQLCoordinates.deleteAll()
            SQLLocations.deleteAll()
            SQLImagesBinary.deleteAll()
            SQLPropertiesSaved.deleteAll()
            completion(true)
        } catch (e: SQLException) {
            completion(false)
        }
    }

    /**
     * The completion runs exactly once on every path. It gets true only when at least one saved
     * row has this idProperty, and false when none does or the query fails.
     */
    fun isExistSavedProperty(idProperty: Int, completion: (Boolean) -> Unit) {
        var isExist = false
        try {
            if (SQLPropertySaved.wrapRows(SQLPropertiesSaved.select { SQLPropertiesSaved.idProperty eq idProperty }).count() > 0) {
                isExist = true
                completion(isExist)
            } else {
                completion(isExist)
            }
        } catch (e: SQLException) {
            completion(isExist)
        }
    }

    /**
     * Exceptions are not caught here and pass straight to the caller. Null bathrooms, bedrooms,
     * floors and areas are stored as 0, and a null poa is stored as false. The parent row is
     * created first because every child row below takes it as its property reference.
     */
    fun saveProperty(property: Property, images: ArrayList<ByteArray>) {
        val savedProperty = SQLPropertySaved.new {
            idProperty = property.id
            title = property.title
            shortTitle = property.shortTitle
            description = property.description
            alias = property.alias
            bathrooms = property.bathrooms ?: 0
            bedrooms = property.bedrooms ?: 0
            type = property.type
            code = property.code
            floors = property.floors ?: 0
            sqBuild = property.sq_built ?: 0
            sqPlot = property.sq_plot ?: 0
            currency = property.currency
            price = property.price
            isSaved = true
            poa = property.poa ?: false
        }
        addFacilities(savedProperty, property.facilities)
        addImages(savedProperty, property.images)
        addSavedImages(savedProperty, images)
        addLocation(savedProperty, property)
        addTags(savedProperty, property.tags)
    }

    private fun addFacilities(savedProperty: SQLPropertySaved, facilities: ArrayList<String>?) {
        // A null facilities list is treated like an empty one and adds no rows.
        if (facilities != null) {
            facilities.forEach { facility ->
                SQLFacility.new {
                    this.facility = facility
                    this.property = savedProperty
                }
            }
        }
    }

    private fun addImages(savedProperty: SQLPropertySaved, images: ArrayList<String>) {
        images.forEach { image ->
            SQLImage.new {
                this.image = image
                property = savedProperty
            }
        }
    }

    private fun addSavedImages(savedProperty: SQLPropertySaved, images: ArrayList<ByteArray>) {
        images.forEach { image ->
            SQLImageBinary.new {
                // Every binary image row gets idImage 1, whatever its position in the list.
                idImage = 1
                this.image = image
                property = savedProperty
            }
        }
    }

    private fun addLocation(savedProperty: SQLPropertySaved, property: Property) {
        val location = SQLLocation.new {
            region = property.location.region
            town = property.location.town
            this.property = savedProperty
        }
        // The coordinates row is created after the location because it stores that location as its
        // reference.
        addCoordinates(location, property)
    }

    private fun addCoordinates(location: SQLLocation, property: Property) {
        SQLCoordinate.new {
            latitude = property.location.coordinates.latitude
            longitude = property.location.coordinates.longitude
            distanceTown = property.location.coordinates.distanceTown
            distanceBeach = property.location.coordinates.distanceBeach
            distanceAirport = property.location.coordinates.distanceAirport
            this.location = location
        }
    }

    /**
     * One SQLTag row is added per string, duplicates included, and each is linked to the saved
     * property.
     */
    private fun addTags(savedProperty: SQLPropertySaved, tags: ArrayList<String>) {
        tags.forEach { tag ->
            SQLTag.new {
                this.tag = tag
                property = savedProperty
            }
        }
    }

}
