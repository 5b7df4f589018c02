/*
 * Lists the selectable interface languages, each with a flag drawable and a title in its own
 * script.
 */
package com.weltero.TurkeyHomes.model

import com.weltero.TurkeyHomes.R

/**
 * The private constructor limits instances to the companion's list.
 */
class Language private constructor(var image: Int, var title: String, var isSelected: Boolean) {

    companion object {
        val languages = arrayListOf(Language(R.drawable.flag_en, "English", false),
                Language(R.drawable.flag_ar, "عربى", false),
                Language(R.drawable.flag_ru, "Русский", false))


    }
}
