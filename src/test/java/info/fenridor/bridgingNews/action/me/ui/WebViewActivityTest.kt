/*
 * Tests WebViewActivity and the JavaScript bridge it registers as bridgingnewsUtils. The first
 * test loads a page and checks the user agent suffix. It then drives the bridge's share, dial,
 * cache-clear and refresh messages, idling the main looper after each before checking the
 * activity. The second test checks that the page gets no mixed content and no geolocation grant.
 * It also checks that a plain CommonWebView loads a tapped link itself.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.launch
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.web.FenriDorWebView
import info.fenridor.custom_view.web.CommonWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WebViewActivityTest : AreaServerTest() {
    @Test
    fun pageLoadsWithTheAppsAgentAndItsBridgeSharesDialsAndReloads() {
        val url = "https://news.example/protocol/privacy.html"
        val a = launch<WebViewActivity>(Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("url", url).putExtra("title", "privacy"))
        val web = shadowOf(a.webView)
        assertEquals(url, web.lastLoadedUrl)
        assertTrue(a.webView.settings.userAgentString.endsWith("BridgingNews"))
        // The bridge is fetched by its JavaScript name and cast to FenriDorWebView, so calls here
        // reach the object page scripts would call.
        val bridge = web.getJavascriptInterface("bridgingnewsUtils") as FenriDorWebView
        // Assertions follow an idle() so that work a bridge call queued on the main looper has
        // run.
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        bridge.setShareInfo("{\"title\":\"Privacy\",\"shareUrl\":\"$url\"}")
        idle()
        assertEquals(View.VISIBLE, a.mTitleBar!!.rightView.visibility)
        // Messages are JSON with an action name and optional data. mTelephone with data 5550100
        // must start an ACTION_DIAL intent for tel:5550100.
        bridge.bridgingnewsHandleMessage("{\"action\":\"mTelephone\",\"data\":\"5550100\"}")
        idle()
        val dial = nextStarted()!!
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:5550100"), listOf(dial.action, dial.dataString))
        bridge.bridgingnewsHandleMessage("{\"action\":\"mClearCache\"}")
        bridge.bridgingnewsHandleMessage("{\"action\":\"mRefresh\"}")
        idle()
        assertTrue(web.wasClearCacheCalled())
        assertEquals(View.GONE, a.mTitleBar!!.rightView.visibility) // a reload drops the page's share info
    }

    @Test
    fun pageGetsNoLocationNorHttpContentInASecurePageAndTappedLinksOpen() {
        val a = launch<WebViewActivity>(Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("url", "https://news.example/protocol/privacy.html").putExtra("title", "privacy"))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.webView.settings.mixedContentMode)
        val granted = mutableListOf<Boolean>()
        shadowOf(a.webView).webChromeClient!!.onGeolocationPermissionsShowPrompt("https://news.example",
            GeolocationPermissions.Callback { _, allow, _ -> granted.add(allow) })
        // The callback may be answered or not at all; the test only requires that true was never
        // granted.
        assertFalse(granted.contains(true))

        // without the app's own client, a tapped link opens in the view itself
        val bare = CommonWebView(a)
        val link = "https://news.example/protocol/user.html"
        val tapped = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // False from both overloads means the view loads the URL itself instead of handing it
        // elsewhere.
        assertFalse(shadowOf(bare).webViewClient.shouldOverrideUrlLoading(bare, tapped))
        assertFalse(shadowOf(bare).webViewClient.shouldOverrideUrlLoading(bare, link))
    }
}
