/*
 * Wraps the shared WebView CookieManager in one CookieHelper instance, built on first access
 * through getHelper, so callers can enable third-party cookies per WebView and read the cookies
 * stored for a URL.
 */
package info.fenridor.custom_view.web

import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebView

class CookieHelper {
    companion object {
        fun getHelper(): CookieHelper {
            return Hodler.instance
        }
    }
    /**
     * 获取CookieManager
     */
    val cookieManager: CookieManager = CookieManager.getInstance()

    /**
     * 允许 WebView 使用第三方 Cookie
     */
    fun init(webView: WebView) {
        // The third-party cookie setter only exists from API 21, so older devices skip it and keep
        // their default.
        if (Build.VERSION.SDK_INT >= 21) {
            //5.0
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }
    }

    /**
     * 获取 Cookie
     */
    fun getCookie(url: String?): String? {
        return cookieManager.getCookie(url)
    }

    object Hodler {
        val instance = CookieHelper()
    }
}
