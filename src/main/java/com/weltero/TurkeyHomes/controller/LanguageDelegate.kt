/*
 * Callback that reports the list position of a picked language.
 */
package com.weltero.TurkeyHomes.controller

interface LanguageDelegate {

    fun didSelectLanguage(position : Int)
}
