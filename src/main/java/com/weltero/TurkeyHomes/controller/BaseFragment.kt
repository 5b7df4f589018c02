/*
 * Base class for fragments inside MainTabActivity: onCreate caches the host as mainActivity, and
 * the cast throws if the host is another activity type.
 */
package com.weltero.TurkeyHomes.controller

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
    /**
     * Stays unset if activity was null in onCreate, and reading it then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainActivity: MainTabActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        if(null != activity) {
            mainActivity = (activity as MainTabActivity)
        }
    }

    fun onBackPressed() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
