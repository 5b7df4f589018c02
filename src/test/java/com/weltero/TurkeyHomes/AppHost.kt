package com.weltero.TurkeyHomes

import android.content.ContentProvider
import android.content.pm.PackageManager
import com.google.firebase.FirebaseApp
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.weltero.TurkeyHomes.controller.LaunchActivity
import com.weltero.TurkeyHomes.controller.MainTabActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendStub
import java.net.ServerSocket
import java.time.Duration

/**
 * Plays the host's part for tests and the start: the backend replacement on 127.0.0.1, and the
 * launcher starting LaunchActivity, which moves on to MainTabActivity.
 */
object AppHost {
    init {
        // Android's VM name: Retrofit then delivers callbacks on the main looper, as on a device.
        System.setProperty("java.vm.name", "Dalvik")
    }

    val backendUrl: String by lazy {
        val server = BackendStub.start()
        "http://127.0.0.1:${server.address.port}/"
    }

    fun useBackend() {
        System.setProperty("turkeyhomes.api.url", backendUrl)
    }

    /** Points the app at a port on this machine where nothing listens, so its requests fail. */
    fun useNoBackend() {
        System.setProperty("turkeyhomes.api.url", ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" })
    }

    /**
     * What Android does at install and process start and Robolectric leaves to the host: grant the
     * permissions the manifest asks for, create the providers it declares.
     */
    fun installProviders() {
        val context = RuntimeEnvironment.getApplication()
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_PERMISSIONS)
        shadowOf(context).grantPermissions(*info.requestedPermissions!!)
        for (provider in info.providers) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
        }
    }

    /** Starts the app from its launcher intent and returns the MainTabActivity it opens. */
    fun launch(): MainTabActivity {
        val context = RuntimeEnvironment.getApplication()
        if (FirebaseApp.getApps(context).isEmpty()) installProviders()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()
        val next = waitFor { shadowOf(launch).nextStartedActivity }
        assertEquals(MainTabActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(MainTabActivity::class.java, next).setup().get()
    }

    /** Runs the main looper, letting background threads and the backend answer, until block gives a value. */
    fun <T> waitFor(seconds: Long = 10, block: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            block()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("nothing came in ${seconds}s")
            Thread.sleep(20)
        }
    }
}
