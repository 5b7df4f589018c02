/*
 * Keeps lookup tables for search filters: string resource ids for property types, bedroom counts,
 * bathroom counts and regions, plus lists of key strings for property types and regions. Each
 * label list and its key list share order position by position, so one index picks matching
 * entries in both.
 */
package com.weltero.TurkeyHomes.model

import com.weltero.TurkeyHomes.R

class TypePropertyClear {

    companion object {

        /**
         * Six labels, with the all-properties label at index 0 so that it lines up with the blank
         * key at index 0 of serverPproperties.
         */
        val properties = arrayListOf(R.string.search_all_properties,
            R.string.search_bungalow,
            R.string.search_apartment,
            R.string.search_villa,
            R.string.search_penthouse,
            R.string.search_land_for_sale)

        /**
         * Eleven entries: index 0 is the all label and index n, for n from 1 to 10, is bedroom_n,
         * e.g. index 3 gives bedroom_3.
         */
        val bedRooms = arrayListOf(
            R.string.all,
            R.string.bedroom_1,
            R.string.bedroom_2,
            R.string.bedroom_3,
            R.string.bedroom_4,
            R.string.bedroom_5,
            R.string.bedroom_6,
            R.string.bedroom_7,
            R.string.bedroom_8,
            R.string.bedroom_9,
            R.string.bedroom_10)

        /**
         * Same layout as bedRooms: index 0 is all, and indexes 1 to 10 give bathroom_1 to
         * bathroom_10.
         */
        val bathRooms = arrayListOf(
            R.string.all,
            R.string.bathroom_1,
            R.string.bathroom_2,
            R.string.bathroom_3,
            R.string.bathroom_4,
            R.string.bathroom_5,
            R.string.bathroom_6,
            R.string.bathroom_7,
            R.string.bathroom_8,
            R.string.bathroom_9,
            R.string.bathroom_10)

        /**
         * Key strings in the same order as properties, e.g. properties[5] is the label for
         * land-for-sale at index 5 here.
         */
        val serverPproperties = arrayListOf("", "bungalow",
            "apartment",
            "villa",
            "penthouse",
            "land-for-sale")

        /**
         * Twenty-three region labels in alphabetical order, kept in step with regionsElements.
         */
        val regions = arrayListOf(
            R.string.alacati,
            R.string.alanya,
            R.string.antalya,
            R.string.ayvalik,
            R.string.bodrum,
            R.string.bolu,
            R.string.bursa,
            R.string.cappadocia,
            R.string.dalaman,
            R.string.dalyan,
            R.string.didim,
            R.string.fethiye,
            R.string.istanbul,
            R.string.izmir,
            R.string.kalkan,
            R.string.kusadasi,
            R.string.london,
            R.string.marmaris,
            R.string.sapanca,
            R.string.side,
            R.string.tekirdag,
            R.string.trabzon,
            R.string.yalova)

        /**
         * Maps each lowercase region key to its label id; its keys are the same 23 strings as
         * regionsElements.
         */
        val regionsMap = mapOf(
            "alacati" to R.string.alacati,
            "alanya" to R.string.alanya,
            "antalya" to R.string.antalya,
            "ayvalik" to R.string.ayvalik,
            "bodrum" to R.string.bodrum,
            "bolu" to R.string.bolu,
            "bursa" to R.string.bursa,
            "cappadocia" to R.string.cappadocia,
            "dalaman" to R.string.dalaman,
            "dalyan" to R.string.dalyan,
            "didim" to R.string.didim,
            "fethiye" to R.string.fethiye,
            "istanbul" to R.string.istanbul,
            "izmir" to R.string.izmir,
            "kalkan" to R.string.kalkan,
            "kusadasi" to R.string.kusadasi,
            "london" to R.string.london,
            "marmaris" to R.string.marmaris,
            "sapanca" to R.string.sapanca,
            "side" to R.string.side,
            "tekirdag" to R.string.tekirdag,
            "trabzon" to R.string.trabzon,
            "yalova" to R.string.yalova)

        /**
         * Region keys; regionsElements[i] is the key whose label is regions[i], e.g. index 4 is
         * bodrum.
         */
        val regionsElements = arrayOf("alacati",
            "alanya",
            "antalya",
            "ayvalik",
            "bodrum",
            "bolu",
            "bursa",
            "cappadocia",
            "dalaman",
            "dalyan",
            "didim",
            "fethiye",
            "istanbul",
            "izmir",
            "kalkan",
            "kusadasi",
            "london",
            "marmaris",
            "sapanca",
            "side",
            "tekirdag",
            "trabzon",
            "yalova")
    }
}
