package com.weltero.TurkeyHomes

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weltero.TurkeyHomes.controller.MainTabActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (not a test): plays the host's part. Starts the backend replacement on 127.0.0.1, launches
 * LaunchActivity as the launcher would, follows it to MainTabActivity, prints what the screen shows and
 * writes target/start-*.png; then taps Search and does the same for the results.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        AppHost.useBackend()
        println("Backend replacement: ${AppHost.backendUrl}")
        val main = AppHost.launch()
        show(main, "search")
        main.findViewById<View>(R.id.searchSearchBtnView).performClick()
        AppHost.waitFor { main.findViewById<RecyclerView>(R.id.searchResultsRecyclerView)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        show(main, "results")
    }

    private fun show(main: MainTabActivity, name: String) {
        val root = main.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.width, root.height)
        println("== $name screen ==")
        texts(root).filter { it.isNotBlank() }.forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screen written to ${file.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE || view.alpha == 0f -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
