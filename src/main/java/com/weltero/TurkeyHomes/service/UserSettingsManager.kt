package com.weltero.TurkeyHomes.service

import android.content.Context
import android.content.SharedPreferences

import androidx.appcompat.app.AppCompatActivity

import com.weltero.TurkeyHomes.model.SQLUser

/**
 * static class for changing app language and set app settings that last during a period of using the app
 *
 *
 */
object UserSettingsManager {

    /**
     * set app resources language by the stored language index
     *
     *  @param context Context - context whose locale is changed
     *  @param index Int - language index (0 english, 1 arabic, 2 russian)
     */
    fun setLanguage(context: Context, index: Int) {
        // Any other index leaves the locale unchanged.
        when (index){
            0 -> {
                LocaleManager.setLocale(context, "en")
            }
            1 -> {
                LocaleManager.setLocale(context, "ar")
            }
            2 -> {
                LocaleManager.setLocale(context, "ru")
            }
        }
    }

    /**
     * on first launch creates the user settings and marks the launch in shared preferences,
     * otherwise takes the settings already stored in the database
     *
     *  @param activity AppCompatActivity - current active activity
     *  @param completion Function1<SQLUser, Unit> - function for return current app settings
     */
    fun checkFirstLaunch(activity: AppCompatActivity, completion: (user: SQLUser) -> Unit) {
        val prefs: SharedPreferences = activity.applicationContext.getSharedPreferences("TurkeyHomesPreference", Context.MODE_PRIVATE)
        // A missing key reads as false, so a fresh install takes the create branch.
        if (!prefs.getBoolean("FirstLaunch", false)) {
            // New settings always start in English, index 0, whatever the created user holds.
            SQLDataManager.createUserSettings { user ->
                setLanguage(activity.baseContext, 0)

                val editor = prefs.edit()
                editor.putBoolean("FirstLaunch", true)
                editor.apply()
                // apply queues the write and commit then writes it synchronously, so the flag is
                // stored before completion runs.
                editor.commit()
                completion(user)
            }
        } else {
            // Later launches restore the stored language before handing the settings back.
            SQLDataManager.getUserSettings { user ->
                setLanguage(activity.baseContext, user.language)
                completion(user)
            }
        }
    }
}
