/*
 * Initializes the com.igexin PushManager singleton with the caller's Context, then attaches a
 * debug logger to that same instance.
 */
package info.fenridor.bridgingNews.helper.push

import android.content.Context

import com.igexin.sdk.PushManager

object PushHelper {
    val TAG = "FCM PUSH"

    fun init(context: Context) {

        PushManager.getInstance().initialize(context)
        // SDK debug output is discarded
        PushManager.getInstance().setDebugLogger(context) { s: String? -> }
    }
}
