/*
 * Runs suspend work through one shared main-thread scope: block runs on the IO dispatcher, then
 * onSuccess, or onError plus logging on any throwable, then onComplete in a finally block.
 */
package com.lorsanix.mvvmlib.net

import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetScope {
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    fun <T> launch(
        block: suspend () -> T,
        onSuccess: suspend () -> Unit = {},
        onError: suspend () -> Unit = {},
        onComplete: suspend () -> Unit = {}
    ) {
        scope.launch {
            try {
                // The block's result is discarded, and since onSuccess sits inside the try, a
                // throw from it also triggers onError.
                withContext(Dispatchers.IO) { block() }
                onSuccess()
            } catch (e: Throwable) {
                onError()
                Logger.d(e)
            } finally {
                onComplete()
            }
        }
    }

    companion object {
        /**
         * Returns the single instance that Holder creates on first access.
         */
        fun get() = Holder.instance
    }

    object Holder {
        val instance = NetScope()
    }
}
