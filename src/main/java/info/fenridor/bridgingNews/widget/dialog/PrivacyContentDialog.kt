package info.fenridor.bridgingNews.widget.dialog

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lxj.xpopup.core.CenterPopupView
import info.fenridor.bridgingNews.R

/**
 * The user agreement or privacy policy page [url] in a centred popup, closed by its button.
 */
class PrivacyContentDialog(context: Context, private val url: String) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_privacy_content

    override fun getPopupHeight(): Int = resources.displayMetrics.heightPixels * 7 / 10

    override fun onCreate() {
        super.onCreate()
        val page = findViewById<WebView>(R.id.webView)
        page.webViewClient = WebViewClient()
        page.loadUrl(url)
        findViewById<View>(R.id.tvClose).setOnClickListener { dismiss() }
    }
}
