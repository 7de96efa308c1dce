package info.fenridor.bridgingNews.base

import android.content.Context

/**
 * Holds the application context for code that has no context of its own (the pooled web views).
 */
class ApplicationContextSingleton private constructor() {
    lateinit var applicationContext: Context

    companion object {
        private val instance = ApplicationContextSingleton()

        fun getInstance() = instance
    }
}
