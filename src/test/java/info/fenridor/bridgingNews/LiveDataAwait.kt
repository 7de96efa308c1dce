package info.fenridor.bridgingNews

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the view model's request has set a value (the request runs on IO). */
fun <T> LiveData<T>.await(): T {
    val end = System.currentTimeMillis() + 10000
    while (value == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return value ?: throw AssertionError("no value within 10 s")
}
