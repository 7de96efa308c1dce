package info.fenridor.bridgingNews.config

import com.lorsanix.mvvmlib.net.NetManager
import info.fenridor.bridgingNews.interceptor.MoreBaseUrlInterceptor

/**
 * Network setup the App calls once at start. The system property bridgingnews.server (a base URL
 * such as http://127.0.0.1:8089) points the base and every host of MoreBaseUrlInterceptor at
 * another server; unset, the app's own hosts are used.
 */
object NetConfig {
    const val SERVER_PROPERTY = "bridgingnews.server"
    const val BASE_URL = "https://app.portal.example/"

    fun init() {
        val server = System.getProperty(SERVER_PROPERTY)?.takeIf { it.isNotBlank() }
        NetManager.get().init(server ?: BASE_URL, MoreBaseUrlInterceptor(server))
    }
}
