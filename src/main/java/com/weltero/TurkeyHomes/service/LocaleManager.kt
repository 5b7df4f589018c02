package com.weltero.TurkeyHomes.service

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * static class for switching the app language: the chosen language is kept in shared preferences
 * and applied to every activity context that attaches
 */
object LocaleManager {

    private const val LANGUAGE_KEY = "Locale.Language"

    /**
     * keep the language and apply it to the context's resources
     *
     *  @param context Context - context whose locale is changed
     *  @param language String - language code ("en", "ar", "ru")
     */
    fun setLocale(context: Context, language: String): Context {
        context.getSharedPreferences("TKH", Context.MODE_PRIVATE).edit().putString(LANGUAGE_KEY, language).commit()
        return updateResources(context, language)
    }

    /**
     * apply the kept language, or the default one, to a context that attaches
     *
     *  @param context Context - base context of the activity
     *  @param defaultLanguage String - language used while none is kept
     *  @return Context - context with the language's configuration
     */
    fun onAttach(context: Context, defaultLanguage: String): Context {
        val language = context.getSharedPreferences("TKH", Context.MODE_PRIVATE).getString(LANGUAGE_KEY, defaultLanguage)!!
        return updateResources(context, language)
    }

    @Suppress("DEPRECATION")
    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        return context.createConfigurationContext(configuration)
    }
}
