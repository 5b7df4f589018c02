package com.weltero.TurkeyHomes.service

import android.content.Context
import com.weltero.TurkeyHomes.extension.C

/**
 * static class for checking the connection before a request is sent
 */
object NetworkManager {

    /**
     * @param context Context - context whose connectivity service is asked
     * @return Boolean - true when Wi-Fi or cellular is connected
     */
    fun check(context: Context): Boolean {
        return C.isNetworkConnected(context)
    }
}
