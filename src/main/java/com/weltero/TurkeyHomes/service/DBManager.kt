package com.weltero.TurkeyHomes.service

import org.jetbrains.exposed.sql.Database

/**
 * init SQLdatabase
 *
 *  @param path String - path of database file in app directory
 */
class DBManager(path: String) {

    init {
        val dbPath = path

        // Opens a file-backed H2 database named turkeyhomes under path.
        Database.connect("jdbc:h2:file:$dbPath/turkeyhomes", "org.h2.Driver")

    }
}
