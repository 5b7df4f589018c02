/*
 * Names the two modes, Search and Saved; C.loadFragmentType holds the current one.
 */
package com.weltero.TurkeyHomes.controller

enum class SRCFragmentType {
    Search, Saved
}
