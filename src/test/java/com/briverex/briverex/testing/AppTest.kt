package com.briverex.briverex.testing

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.standin.StandIn
import com.briverex.standin.StandInServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: the app runs against the stand-in server (AppTestRunner), in English,
 * and Koin is stopped after each test so the next App can start it again.
 */
@RunWith(AppTestRunner::class)
abstract class AppTest {

    val server: StandInServer get() = StandIn.server
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun english() {
        LanguageSetting.setLanguage(app, "en")
    }

    /**
     * Each test starts with no snack bar on screen, as a new process would. Material's SnackbarManager
     * is a singleton of the JVM that Robolectric does not reset: it would keep an earlier test's snack
     * bar as the one on screen (that test's screens are never closed and the clock never reaches its
     * timeout), and a new snack bar queued behind it is held only weakly, so a garbage collection
     * before its turn loses it.
     */
    @Before
    fun noSnackBarOfAnEarlierTest() {
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    /**
     * Lets the app's asynchronous work run to its end: the main looper is idled while requests
     * are on their way or being answered and worker threads run, until all stays quiet.
     */
    fun settle(timeoutMillis: Long = 10_000) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + timeoutMillis
        var quiet = 0
        while (quiet < 5 && System.currentTimeMillis() < end) {
            val busy = !looper.isIdle || server.busy() || workersBusy()
            looper.idle()
            quiet = if (busy) 0 else quiet + 1
            Thread.sleep(10)
        }
    }

    private fun workersBusy(): Boolean = Thread.getAllStackTraces().keys.any { thread ->
        thread.name.startsWith("OkHttp http") ||
            (thread.state == Thread.State.RUNNABLE && WORKERS.any { thread.name.startsWith(it) })
    }

    private val controllers = HashMap<Activity, ActivityController<out Activity>>()

    /** Starts the activity the way the system would (created, started, resumed, shown), then settles. */
    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T =
        setUp(Robolectric.buildActivity(type, intent.setClass(app, type)))

    /** Sets the activity up, keeps its controller for recreate and backgroundAndBack, then settles. */
    private fun <T : Activity> setUp(controller: ActivityController<T>): T =
        controller.setup().get().also { controllers[it] = controller; settle() }

    /** Starts the activity an intent names, or the one the manifest resolves it to. */
    fun start(intent: Intent): Activity {
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?.let { ComponentName(it.packageName, it.name) } ?: throw AssertionError("No activity for $intent")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        return setUp(Robolectric.buildActivity(type, intent.setComponent(component)))
    }

    /**
     * The activity as the system recreates it on a rotation: its state saved and the old one
     * destroyed, then a new one restored from that state (fragments and view models too), settled.
     */
    fun <T : Activity> recreate(activity: T): T {
        val controller = controllers.remove(activity)!!
        @Suppress("UNCHECKED_CAST")
        return (controller.recreate().get() as T).also { controllers[it] = controller; settle() }
    }

    /** The activity sent to the background (paused, stopped) and brought back (restarted, started, resumed), settled. */
    fun backgroundAndBack(activity: Activity) {
        controllers[activity]!!.pause().stop().restart().start().resume()
        settle()
    }

    /** The next activity the app asked for, if any (it is taken off the list). */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Starts each activity the app asks for in turn, until it asks for none; gives the last one.
     * Of a stack started at once (startActivities: a link's stack, Home under a screen) only the
     * top one is created, as on a device; the ones beneath it wait for Back.
     */
    fun follow(from: Activity, max: Int = 10): Activity {
        var current = from
        repeat(max) {
            settle()
            val top = nextStarted() ?: return current
            while (nextStarted() != null) Unit
            current = start(top)
        }
        return current
    }

    /** The texts of the shown text views on the activity's screen, top to bottom. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        else -> emptyList()
    }

    private companion object {
        val WORKERS = listOf("DefaultDispatcher-worker", "RxCachedThreadScheduler", "RxComputationThreadPool", "RxNewThreadScheduler")
    }
}
