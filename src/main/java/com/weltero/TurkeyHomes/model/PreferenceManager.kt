/*
 * Application subclass that opens a private SharedPreferences file when the app starts and exposes
 * typed get and put helpers over it through its companion. onCreate must run before any helper,
 * since the lateinit fields are set only there and earlier access throws. Every put commits
 * synchronously.
 */
package com.weltero.TurkeyHomes.model

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

class PreferenceManager : Application() {

    override fun onCreate() {
        super.onCreate()
        preferences = getSharedPreferences("TKH", Context.MODE_PRIVATE)
        prefEditor = preferences.edit()
        prefEditor.commit()

    }

    companion object {

        lateinit var preferences: SharedPreferences
        lateinit var prefEditor: SharedPreferences.Editor

        fun remove(name: String) {
            prefEditor.remove(name).commit()
        }

        fun getValue(name: String): String? {
            return preferences.getString(name, null)
        }

        fun putValue(name: String, value: String) {
            prefEditor.putString(name, value)
            prefEditor.commit()
        }

        /**
         * Missing keys read as 0 here, false or null in the other getters.
         */
        fun getValueInt(name: String): Int {
            return preferences.getInt(name, 0)
        }

        fun putValueInt(name: String, value: Int) {
            prefEditor.putInt(name, value)
            prefEditor.commit()
        }

        fun getValueBoolean(name: String): Boolean {
            return preferences.getBoolean(name, false)
        }

        fun putValueBoolean(name: String, value: Boolean?) {
            // A null value throws here through the !! operator.
            prefEditor.putBoolean(name, value!!)
            prefEditor.commit()
        }
    }
}
