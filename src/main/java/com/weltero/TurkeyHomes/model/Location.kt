/*
 * Pairs a Coordinates value with town and region names for one place.
 */
package com.weltero.TurkeyHomes.model

data class Location(var coordinates: Coordinates, var town: String, var region: String)
