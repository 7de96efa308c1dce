package info.fenridor.bridgingNews

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import com.lorsanix.mvvmlib.net.NetManager
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVideoView
import retrofit2.Retrofit
import java.time.Duration

/**
 * The device's part for the runner and the start-up tests: starts activities, runs the main looper
 * and the clock until the app is idle, starts the activities the app asks for and ends the ones it
 * finishes.
 */
class AppHost {
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val videos = HashSet<VideoView>()
    private val retrofitField = NetManager::class.java.getDeclaredField("retrofit").apply { isAccessible = true }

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

    /** Starts what the app asked for, in its order, and ends what it finished; true if anything changed. */
    private fun follow(): Boolean {
        val app = RuntimeEnvironment.getApplication()
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()
        started.forEach { start(it) }
        val finished = stack.filter { it.get().isFinishing }
        finished.forEach { it.pause().stop().destroy() }
        stack.removeAll(finished)
        if (finished.isNotEmpty() && started.isEmpty()) stack.lastOrNull()?.restart()?.resume()
        return started.isNotEmpty() || finished.isNotEmpty()
    }

    /** Runs due tasks until nothing new comes from the background (requests to the server) for [quietMillis]. */
    private fun settle(quietMillis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        var quiet = 0L
        while (quiet < quietMillis) {
            looper.idle()
            if (follow() || !looper.isIdle || requesting() || failVideos()) quiet = 0 else { Thread.sleep(20); quiet += 20 }
        }
    }

    /** Whether answers are yet to come: the app's network client has calls under way, or a background coroutine is at work. */
    private fun requesting(): Boolean {
        val retrofit = retrofitField.get(NetManager.get())
        return (((retrofit as Retrofit?)?.callFactory() as OkHttpClient?)?.dispatcher()?.runningCallsCount() ?: 0) > 0 ||
            Thread.getAllStackTraces().values.any { frames ->
                frames.any { it.className == "kotlinx.coroutines.scheduling.CoroutineScheduler\$Worker" && it.methodName == "executeTask" }
            }
    }

    /** As a device without a decoder for the clip: a started video view reports a playback error, once, when no answer is still to come. */
    private fun failVideos(): Boolean {
        val started = foreground?.window?.decorView?.viewsOf(VideoView::class.java)
            ?.filter { shadowOf(it).currentVideoState == ShadowVideoView.START && videos.add(it) }.orEmpty()
        started.forEach { shadowOf(it).onErrorListener?.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0) }
        return started.isNotEmpty()
    }

    /** Settles, then moves the clock on in half seconds up to [maxMillis] of app time, or until nothing is scheduled. */
    fun runUntilIdle(maxMillis: Long = 10_000) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = maxMillis
        while (true) {
            settle(200)
            if (looper.nextScheduledTaskTime == Duration.ZERO || left <= 0) {
                settle(1500)   // a late answer may schedule more app time (an advert's countdown)
                if (looper.isIdle && (left <= 0 || looper.nextScheduledTaskTime == Duration.ZERO)) return
            }
            val step = minOf(500L, left)
            looper.idleFor(Duration.ofMillis(step))
            left -= step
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
