/*
 * Keeps a shared stack of at most two web views whose page is already loaded from a bundled HTML
 * template, so a screen can take one without waiting for setup. preload and rePreload queue the
 * build for when the calling thread's message queue goes idle. getWebView pops a cached view, or
 * builds one if the stack is empty, and points its wrapper at the caller's context. setWebView
 * puts a view back on the stack, pointed at the application context again. The stack lives in the
 * companion object, so every caller shares it.
 */
package info.fenridor.bridgingNews.web

import android.content.Context
import android.content.MutableContextWrapper
import android.os.Looper
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.utils.getScreenSize
import com.lorsanix.mvvmlib.utils.px2dip
import info.fenridor.bridgingNews.App
import info.fenridor.bridgingNews.base.ApplicationContextSingleton
import info.fenridor.bridgingNews.utils.MMKVUtil
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Stack

/**
 * 预加载并缓存 WebView
 */
class PreLoadWebView {
    companion object {
        val instance: PreLoadWebView
            get() = Holder.instant

        private const val MAX_CACHE_SIZE = 2

        // 缓存webView的一个堆栈
        private val mWebViewCacheStack = Stack<FenriDorWebView>()
    }

    object Holder {
        val instant = PreLoadWebView()
    }

    /**
     * 预加载一个WebView，将其缓存到 mWebViewCacheStack
     */
    fun preload() {
        // Returning false removes the handler after one run, so each call adds at most one view,
        // and the size check stops the stack passing two.
        Looper.myQueue().addIdleHandler {
            if (mWebViewCacheStack.size < MAX_CACHE_SIZE) {
                mWebViewCacheStack.push(createWebView())
            }
            false
        }
    }

    private fun createWebView(): FenriDorWebView {
        // A MutableContextWrapper lets the view be handed to a different context later without
        // rebuilding it.
        val webView =
            FenriDorWebView(MutableContextWrapper(ApplicationContextSingleton.getInstance().applicationContext))
        webView.settings.javaScriptEnabled = true
        webView.setCache(true)
        // The asset base URL lets relative links in the template resolve to bundled files; the
        // placeholders get the screen width in dp and the stored font size, which defaults to 2.
        webView.loadDataWithBaseURL(
            "file:///android_asset/",
            getDefaultHtml().replace("{{!--clientwidth--}}", getScreenSize().widthPixels.px2dip().toString())
                .replace("{{!--fontSize--}}", MMKVUtil.getInt("content_font_size", 2).toString()),
            "text/html", "utf-8", null
        )
        return webView
    }

    /**
     * 给出一个WebView，如果缓存中有则不用新建，否则，新建一个
     */
    fun getWebView(context: Context): FenriDorWebView {
        return if (mWebViewCacheStack.isEmpty()) {
            val webView = createWebView()
            (webView.context as MutableContextWrapper).baseContext = context
            webView
        } else {
            val webView = mWebViewCacheStack.pop()
            (webView.context as MutableContextWrapper).baseContext = context
            webView
        }
    }

    /**
     * 缓存一个WebView,上线两个
     */
    fun setWebView(webView: FenriDorWebView) {
        // When the stack already holds two views, the returned view is simply not kept.
        if (mWebViewCacheStack.size < MAX_CACHE_SIZE) {
            (webView.context as MutableContextWrapper).baseContext =
                MutableContextWrapper(ApplicationContextSingleton.getInstance().applicationContext)
            mWebViewCacheStack.push(webView)
        }
    }

    /**
     * 重新预加载
     */
    fun rePreload() {
        // Dropping the cached views means the next build reads the current font size and width.
        mWebViewCacheStack.clear()
        preload()
    }

    private fun getDefaultHtml(): String {
        val result = StringBuffer()
        try {
            val stream = App.baseApp?.assets?.open("news_details.html")
            val br = BufferedReader(InputStreamReader(stream, Charsets.UTF_8))
            var line: String? = br.readLine()
            // A template on a single line is taken whole; otherwise lines are joined without
            // separators up to a line that is exactly </html> or the end of the stream.
            if (line != null && line.endsWith("</html>")) {
                result.append(line)
            } else {
                line?.let { result.append(it) }
                while (line != "</html>") {
                    line = br.readLine() ?: break
                    result.append(line)
                }
            }
            stream?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger.e("===================html message2", result.toString())
        return result.toString()
    }

}
