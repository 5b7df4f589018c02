package com.weltero.TurkeyHomes

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.weltero.TurkeyHomes.controller.MainTabActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the user sees and taps on the main screen, shared by the screen tests. */

/** The one fragment shown in the tab frame, once fragment transactions have run. */
fun MainTabActivity.shown(): Fragment =
    AppHost.waitFor { supportFragmentManager.fragments.filter { it.isVisible }.singleOrNull() }

inline fun <reified T : Fragment> MainTabActivity.waitShown(): T = AppHost.waitFor { shown() as? T }

fun MainTabActivity.tap(id: Int) = AppHost.waitFor { findViewById<View>(id) }.performClick()

fun MainTabActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun View.tree(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

inline fun <reified T : View> View.all(): List<T> = tree().filterIsInstance<T>()

/** Opens a drop menu by its button and taps the item at position. */
fun MainTabActivity.pick(buttonId: Int, position: Int) {
    tap(buttonId)
    val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
    list.performItemClick(null, position, position.toLong())
}

/** The MainTabActivity now resumed other than the old ones (after a recreate). */
fun resumedOtherThan(vararg old: MainTabActivity): MainTabActivity = AppHost.waitFor {
    ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
        .filterIsInstance<MainTabActivity>().firstOrNull { now -> old.none { it === now } }
}
