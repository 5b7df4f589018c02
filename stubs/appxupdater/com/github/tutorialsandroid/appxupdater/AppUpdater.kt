// A plain stand-in for the AppUpdater library (com.github.tutorialsandroid.appxupdater): an app-store update check.
package com.github.tutorialsandroid.appxupdater

import android.content.Context

/** There is no app store here: start() never finds a newer version and shows nothing. */
class AppUpdater(private val context: Context?) {
    fun start() {
    }
}
