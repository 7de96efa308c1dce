package info.fenridor.bridgingNews

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, a [step] at a time, until [done] holds or 10 s pass; whether it holds. */
fun loopUntil(step: () -> Unit = { shadowOf(Looper.getMainLooper()).idle() }, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        step()
        Thread.sleep(5)
    }
    return done()
}

/** Runs the main looper until the view model's request has set a value (the request runs on IO). */
fun <T> LiveData<T>.await(): T {
    loopUntil { value != null }
    return value ?: throw AssertionError("no value within 10 s")
}
