package info.fenridor.bridgingNews

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The device's part for the runner and the start-up tests: starts activities, runs the main looper
 * and the clock until the app is idle, starts the activities the app asks for and ends the ones it
 * finishes.
 */
class AppHost {
    private val stack = ArrayList<ActivityController<out Activity>>()

    val foreground: Activity? get() = stack.lastOrNull()?.get()

    /** The dialog showing over the foreground activity, if any. */
    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun launch(intent: Intent, maxMillis: Long = 10_000): Activity? {
        start(intent)
        runUntilIdle(maxMillis)
        return foreground
    }

    private fun start(intent: Intent) {
        val name = intent.component?.className ?: return println("host: no activity for $intent")
        stack.lastOrNull()?.takeUnless { it.get().isFinishing }?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        stack += Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
    }

    /** Starts what the app asked for and ends what it finished; true if anything changed. */
    private fun follow(): Boolean {
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        if (started != null) start(started)
        val finished = stack.filter { it.get().isFinishing }
        finished.forEach { it.pause().stop().destroy() }
        stack.removeAll(finished)
        if (finished.isNotEmpty() && started == null) stack.lastOrNull()?.restart()?.resume()
        return started != null || finished.isNotEmpty()
    }

    /**
     * Runs due tasks and waits for the background (requests to the server) until nothing comes for
     * a while, then moves the clock to the next task, up to [maxMillis] of app time.
     */
    fun runUntilIdle(maxMillis: Long = 10_000) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + maxMillis
        var quiet = 0
        while (true) {
            looper.idle()
            if (follow() || !looper.isIdle) { quiet = 0; continue }
            val next = looper.nextScheduledTaskTime
            val done = next == Duration.ZERO || next.toMillis() > end
            if (++quiet < (if (done) 75 else 15)) { Thread.sleep(20); continue }
            if (done) return
            looper.runToNextTask()
            quiet = 0
        }
    }

    /** The texts a person sees: shown text views of the foreground activity and its dialog. */
    fun visibleTexts(): List<String> =
        listOfNotNull(foreground?.window?.decorView, dialog?.window?.decorView).flatMap { texts(it) }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}

/** The views of class [cls] in this view's tree. */
fun <T> View.viewsOf(cls: Class<T>): List<T> =
    (if (cls.isInstance(this)) listOf(cls.cast(this)) else emptyList()) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).viewsOf(cls) } } ?: emptyList())
