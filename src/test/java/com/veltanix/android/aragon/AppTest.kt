package com.veltanix.android.aragon

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.secure.SecurePrefs
import backend.BackendServer
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The application as Robolectric starts it; Koin is stopped after each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = SecurePrefs(app)
    private var backend: BackendServer? = null

    @After
    fun stopApp() {
        runCatching { backend?.stop() }
        stopKoin()
    }

    /** Starts the backend stand-in and points the API URLs, the payment one included, at it. */
    fun startBackend(): BackendServer = BackendServer().start().also { server ->
        backend = server
        prefs.putString("base_url_api", server.url)
        prefs.putString("base_url_api_wl", server.url)
        prefs.putString("base_url_api_payment", server.url)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets a shown snackbar time out, so that the next one can show. */
    fun afterMessages() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    /** Runs the main looper until the condition holds: Rx, coroutine and Task work ends there. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /** The next screen started, once background work has started one. */
    fun awaitStarted(): Intent {
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return nextStarted()
    }

    fun offline() = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    /** Every text on the screen, snackbars included. */
    fun shownTexts(activity: Activity): List<String> {
        idle()
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (view is TextView && view.isShown) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }
}
