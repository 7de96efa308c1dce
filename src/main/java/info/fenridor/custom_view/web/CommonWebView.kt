/*
 * A WebView subclass that applies fixed settings when it is built and installs one WebChromeClient
 * and one WebViewClient of its own. Each of their callbacks is passed to an optional delegate held
 * in a field, and falls back to the platform default when that field is null. For HTML file
 * inputs, the page's callback is stored and the content's chooser intent is started from whichever
 * owner was set. The owner must then hand its activity result back through onResult. So setOwner
 * has to run before a page opens a file picker, and the owner's onActivityResult has to forward to
 * onResult.
 */
package info.fenridor.custom_view.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.webkit.ClientCertRequest
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.HttpAuthHandler
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * To receive callbacks, assign the delegate fields rather than calling setWebViewClient or
 * setWebChromeClient. Those calls replace the forwarding clients installed at construction, which
 * also removes the file chooser handling.
 */
open class CommonWebView : WebView {

    /**
     * Request code used when starting the chooser intent. onResult only reacts when the owner
     * passes this same code back.
     */
    val REQUEST_ALBUM = 1000

    val REQUEST_PERMISSION = 2000

    /**
     * Owners used only to start the chooser intent. Either may be null, and each one that is set
     * starts the intent.
     */
    var activity: FragmentActivity? = null

    var fragment: Fragment? = null

    /**
     * When non-null, it receives every forwarded WebViewClient callback. For callbacks that return
     * Unit, the default implementation then never runs, because the delegate call yields a
     * non-null Unit and the elvis branch is skipped.
     */
    var mCommentWebViewClient: WebViewClient? = null

    /**
     * Delegate for the forwarded WebChromeClient callbacks. It follows the same null-means-default
     * rule as mCommentWebViewClient; onShowFileChooser is the exception and gets its own handling.
     */
    var mCommentWebViewChromeClient: WebChromeClient? = null

    /**
     * Receives the single-file chooser requests coming through openFileChooser. When it is null,
     * chooseFile handles them instead.
     */
    var mOpenFileChooserLisenter: OpenFileChooserLisenter? = null

    var isHaveCache = false

    constructor(context: Context) : this(context, null) {}

    /**
     * Looks up the framework's webViewStyle attribute id in the system resources and passes it as
     * the default style attribute, so an inflated view is styled like a plain WebView.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android")) {}

    /**
     * Every constructor path ends here, so each instance gets its settings and forwarding clients
     * before any page loads.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initWebview()
    }

    open fun setOwner(activity: FragmentActivity) {
        this.activity = activity
    }

    open fun setOwner(fragment: Fragment) {
        this.fragment = fragment
    }

    /**
     * Only stores the single-Uri callback, so that a later onResult call with REQUEST_ALBUM can
     * answer it.
     */
    private fun chooseFile(uploadFile: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
        mFilePathCallback1 = uploadFile
    }

    /**
     * Pending callbacks from the page. One takes a single Uri for the openFileChooser path, the
     * other an array for onShowFileChooser. onResult reads them and neither is cleared afterwards.
     */
    var mFilePathCallback1: ValueCallback<Uri>? = null
    var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Must be called from the owner's onActivityResult, and any request code other than
     * REQUEST_ALBUM is ignored. Example: code 1000, RESULT_OK and data holding Uri u gives the
     * array callback [u] and the single callback u. Any other result code gives both callbacks
     * null.
     */
    open fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val reuslt = data?.data
        if (requestCode == REQUEST_ALBUM) {
            if (resultCode == Activity.RESULT_OK) {
                // The chooser can succeed without returning a Uri. In that case the array callback
                // gets null rather than an empty array.
                if (reuslt == null) {
                    mFilePathCallback?.onReceiveValue(null)
                } else {
                    mFilePathCallback?.onReceiveValue(Array<Uri>(1){reuslt})
                }
                // The single-Uri callback gets the result as is, which may be null.
                mFilePathCallback1?.onReceiveValue(reuslt)
            } else {
                mFilePathCallback?.onReceiveValue(null)
                mFilePathCallback1?.onReceiveValue(null)
            }
        }
    }

    /**
     * Switches between normal HTTP caching (LOAD_DEFAULT plus app cache) and always loading from
     * the network (LOAD_NO_CACHE, no app cache). The constructor starts in the no-cache state.
     */
    fun setCache(isHaveCache: Boolean) {
        settings.let {
            if (isHaveCache) {
                it.setAppCacheEnabled(true)

                it.cacheMode = WebSettings.LOAD_DEFAULT
            } else {
                it.setAppCacheEnabled(false)

                it.cacheMode = WebSettings.LOAD_NO_CACHE
            }
        }
    }

    private fun initWebview() {
        // The outer check passes on every level the inner one does. The effective condition is API
        // 21 and up, where mixed content mode exists.
        if (Build.VERSION.SDK_INT > 11) {
            // From 5.0 on, a secure page may not load content over http
            if (Build.VERSION.SDK_INT >= 21) {
                // An https page will not load any http subresource.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        }

        settings.let {
            // 使能JavaScript
            it.javaScriptEnabled = true
            it.loadWithOverviewMode = true
            it.useWideViewPort = true
            if (Build.VERSION.SDK_INT >= 23) {
                it.offscreenPreRaster = true
            }
            // 使能JavaScript
            it.javaScriptEnabled = true
            // 使能DOM缓存
            it.domStorageEnabled = true
            // 去掉缩放控件
            it.displayZoomControls = false
            it.builtInZoomControls = false
            // 文字缩放比例固定为100%
            it.textZoom = 100
            // 不使用缓存
            it.setAppCacheEnabled(false)
            it.cacheMode = WebSettings.LOAD_NO_CACHE
            // Direct file URLs may load, but scripts on a file page cannot read other files or
            // other origins.
            it.allowFileAccess = true
            it.allowUniversalAccessFromFileURLs = false
            it.allowFileAccessFromFileURLs = false
            // 不保存密码
            it.savePassword = false
            // Runs during setup, so the bridge objects are removed before any page can see them.
            removeJavascriptInterfaces(this)
            // 自动加载图片
            it.loadsImagesAutomatically = true
            // 设置地理定位功能
            it.setGeolocationEnabled(true)
            // 开启DOM缓存
            it.domStorageEnabled = true
            // 支持JS页面自动弹出窗口
            it.javaScriptCanOpenWindowsAutomatically = true
            // 媒体播放不需要用户手势
            it.setMediaPlaybackRequiresUserGesture(false)
        }

        // 隐藏横向滚动条
        isHorizontalScrollBarEnabled = false
        // 隐藏竖向滚动条
        isVerticalScrollBarEnabled = false

        // 设置默认的客户端
        setClient()
    }


    /**
     * Called once from initWebview. Both clients close over this view, so they read the delegate
     * fields each time a callback fires, and a delegate assigned later still takes effect.
     */
    private fun setClient() {

        setWebChromeClient(object : WebChromeClient() {

            // A delegate that returns true fully owns the request. A false result or a missing
            // delegate falls through to the built-in picker below.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                if (mCommentWebViewChromeClient != null) {
                    if (mCommentWebViewChromeClient?.onShowFileChooser(webView, filePathCallback, fileChooserParams) == true) {
                        return true
                    }
                }
                // Kept so that onResult can answer the page. The page's file input stays pending
                // until that callback is invoked.
                this@CommonWebView.mFilePathCallback = filePathCallback
                // createIntent builds the chooser from the page's accept types. With no owner set,
                // nothing is launched and true is still returned.
                fragment?.startActivityForResult(fileChooserParams?.createIntent(), REQUEST_ALBUM)
                activity?.startActivityForResult(fileChooserParams?.createIntent(), REQUEST_ALBUM)
                return true
            }

            // The listener call returns Unit, so chooseFile only runs when no listener is set.
            override fun openFileChooser(uploadFile: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                mOpenFileChooserLisenter?.chooserFile(uploadFile, acceptType, capture)
                        ?:this@CommonWebView.chooseFile(uploadFile, acceptType, capture)
            }

            // Every Unit callback below follows the same pattern: the delegate when set, otherwise
            // the super default. Boolean callbacks return the delegate's answer without consulting
            // super.
            override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
                mCommentWebViewChromeClient?.getVisitedHistory(callback)
                        ?:super.getVisitedHistory(callback)
            }

            override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                return mCommentWebViewChromeClient?.onJsPrompt(view, url, message, defaultValue, result)
                        ?:super.onJsPrompt(view, url, message, defaultValue, result)
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return mCommentWebViewChromeClient?.onJsConfirm(view, url, message, result)
                        ?:super.onJsConfirm(view, url, message, result)
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return mCommentWebViewChromeClient?.onJsAlert(view, url, message, result)
                        ?:super.onJsAlert(view, url, message, result)
            }

            override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return mCommentWebViewChromeClient?.onJsBeforeUnload(view, url, message, result)
                        ?:super.onJsBeforeUnload(view, url, message, result)
            }

            // This method and getVideoLoadingProgressView may return null from the delegate. In
            // that case the super default is also tried.
            override fun getDefaultVideoPoster(): Bitmap? {
                return mCommentWebViewChromeClient?.defaultVideoPoster
                        ?:super.getDefaultVideoPoster()
            }

            override fun getVideoLoadingProgressView(): View? {
                return mCommentWebViewChromeClient?.videoLoadingProgressView
                        ?:super.getVideoLoadingProgressView()
            }


            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                // Only the delegate may ask the user for the location; without one the page is refused.
                mCommentWebViewChromeClient?.onGeolocationPermissionsShowPrompt(origin, callback)
                        ?:callback?.invoke(origin, false, false)
            }

            override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: CustomViewCallback?) {
                mCommentWebViewChromeClient?.onShowCustomView(view, requestedOrientation, callback)
                        ?:super.onShowCustomView(view, requestedOrientation, callback)
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                mCommentWebViewChromeClient?.onShowCustomView(view, callback)
                ?:super.onShowCustomView(view, callback)
            }

            // With no delegate, the default declines to create a window, so the page gets no popup
            // even though JavaScript may open windows.
            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                return mCommentWebViewChromeClient?.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                        ?:super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            }

            override fun onHideCustomView() {
                mCommentWebViewChromeClient?.onHideCustomView()
                        ?:super.onHideCustomView()
            }

            override fun onReachedMaxAppCacheSize(requiredStorage: Long, quota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
                mCommentWebViewChromeClient?.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
                        ?:super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                mCommentWebViewChromeClient?.onProgressChanged(view, newProgress)
                        ?:super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                mCommentWebViewChromeClient?.onReceivedTitle(view, title)
                        ?:super.onReceivedTitle(view, title)
            }

            override fun onExceededDatabaseQuota(url: String?, databaseIdentifier: String?, quota: Long, estimatedDatabaseSize: Long, totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
                mCommentWebViewChromeClient?.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
                        ?:super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
            }

            override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
                mCommentWebViewChromeClient?.onReceivedIcon(view, icon)
                        ?:super.onReceivedIcon(view, icon)
            }

            override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) {
                mCommentWebViewChromeClient?.onReceivedTouchIconUrl(view, url, precomposed)
                        ?:super.onReceivedTouchIconUrl(view, url, precomposed)
            }

            override fun onPermissionRequestCanceled(request: PermissionRequest?) {
                mCommentWebViewChromeClient?.onPermissionRequestCanceled(request)
                        ?:super.onPermissionRequestCanceled(request)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return mCommentWebViewChromeClient?.onConsoleMessage(consoleMessage)
                        ?:super.onConsoleMessage(consoleMessage)
            }

            override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
                mCommentWebViewChromeClient?.onConsoleMessage(message, lineNumber, sourceID)
                        ?:super.onConsoleMessage(message, lineNumber, sourceID)
            }

            override fun onPermissionRequest(request: PermissionRequest?) {
                mCommentWebViewChromeClient?.onPermissionRequest(request)
                        ?:super.onPermissionRequest(request)
            }

            override fun onGeolocationPermissionsHidePrompt() {
                mCommentWebViewChromeClient?.onGeolocationPermissionsHidePrompt()
                        ?:super.onGeolocationPermissionsHidePrompt()
            }

            override fun onCloseWindow(window: WebView?) {
                mCommentWebViewChromeClient?.onCloseWindow(window)
                        ?:super.onCloseWindow(window)
            }

            override fun onRequestFocus(view: WebView?) {
                mCommentWebViewChromeClient?.onRequestFocus(view)
                        ?:super.onRequestFocus(view)
            }

            override fun onJsTimeout(): Boolean {
                return mCommentWebViewChromeClient?.onJsTimeout()
                        ?:super.onJsTimeout()
            }
        })

        // Forwards each WebViewClient callback to mCommentWebViewClient, with the same
        // null-means-default rule as the chrome client.
        setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
                return mCommentWebViewClient?.shouldOverrideKeyEvent(view, event)
                        ?:super.shouldOverrideKeyEvent(view, event)
            }

            override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
                mCommentWebViewClient?.onFormResubmission(view, dontResend, resend)
                        ?:super.onFormResubmission(view, dontResend, resend)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                mCommentWebViewClient?.onReceivedHttpError(view, request, errorResponse)
                        ?:super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onSafeBrowsingHit(view: WebView?, request: WebResourceRequest?, threatType: Int, callback: SafeBrowsingResponse?) {
                mCommentWebViewClient?.onSafeBrowsingHit(view, request, threatType, callback)
                        ?:super.onSafeBrowsingHit(view, request, threatType, callback)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                mCommentWebViewClient?.onReceivedError(view, errorCode, description, failingUrl)
                        ?:super.onReceivedError(view, errorCode, description, failingUrl)
            }
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                mCommentWebViewClient?.onReceivedError(view, request, error)
                        ?:super.onReceivedError(view, request, error)
            }

            override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
                mCommentWebViewClient?.onReceivedLoginRequest(view, realm, account, args)
                        ?:super.onReceivedLoginRequest(view, realm, account, args)
            }

            override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                return mCommentWebViewClient?.onRenderProcessGone(view, detail)
                        ?:super.onRenderProcessGone(view, detail)
            }


            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Below API 23 with no delegate, the URL is loaded into this view and true is
                // returned, so links stay inside the WebView. Otherwise the delegate, or the
                // default of false, decides.
                if (Build.VERSION.SDK_INT < 23 && url != null && mCommentWebViewClient == null) {
                    view?.loadUrl(url)
                    return true
                }
                return mCommentWebViewClient?.shouldOverrideUrlLoading(view, url)
                        ?:super.shouldOverrideUrlLoading(view, url)
            }

            // No super call here. With no delegate the result is null, which tells WebView to load
            // the resource normally.
            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                return mCommentWebViewClient?.shouldInterceptRequest(view, url)
            }
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                return mCommentWebViewClient?.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // The request-based overload has no version special case. The delegate decides, or
                // the default of false lets the WebView load the URL.
                return mCommentWebViewClient?.shouldOverrideUrlLoading(view, request) ?: super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                mCommentWebViewClient?.onPageStarted(view, url, favicon)
                        ?:super.onPageStarted(view, url, favicon)
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                mCommentWebViewClient?.doUpdateVisitedHistory(view, url, isReload)
                        ?:super.doUpdateVisitedHistory(view, url, isReload)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                mCommentWebViewClient?.onLoadResource(view, url)
                        ?:super.onLoadResource(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                mCommentWebViewClient?.onPageFinished(view, url)
                        ?:super.onPageFinished(view, url)
            }

            override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
                mCommentWebViewClient?.onReceivedHttpAuthRequest(view, handler, host, realm)
                        ?:super.onReceivedHttpAuthRequest(view, handler, host, realm)
            }

            override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
                mCommentWebViewClient?.onReceivedClientCertRequest(view, request)
                        ?:super.onReceivedClientCertRequest(view, request)
            }

            // With no delegate, the default handling of an SSL error cancels the load.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                mCommentWebViewClient?.onReceivedSslError(view, handler, error)
                        ?:super.onReceivedSslError(view, handler, error)
            }

            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                mCommentWebViewClient?.onScaleChanged(view, oldScale, newScale)
                        ?:super.onScaleChanged(view, oldScale, newScale)
            }

            override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
                mCommentWebViewClient?.onTooManyRedirects(view, cancelMsg, continueMsg)
                        ?:super.onTooManyRedirects(view, cancelMsg, continueMsg)
            }

            override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
                mCommentWebViewClient?.onUnhandledKeyEvent(view, event)
                        ?:super.onUnhandledKeyEvent(view, event)
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                mCommentWebViewClient?.onPageCommitVisible(view, url)
                        ?:super.onPageCommitVisible(view, url)
            }
        })

    }

    /**
     * Only on API 11 to 16, where these three named bridge objects exist. Any throwable is printed
     * and swallowed, so construction still finishes.
     */
    private fun removeJavascriptInterfaces(webView: WebView) {
        try {
            if (Build.VERSION.SDK_INT in 11..16) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_")
                webView.removeJavascriptInterface("accessibility")
                webView.removeJavascriptInterface("accessibilityTraversal")
            }
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
    }

    /**
     * Callback for the single-Uri file chooser path. An implementation is expected to invoke
     * uploadFile itself; otherwise it can call onResult later only if it also stores uploadFile in
     * mFilePathCallback1.
     */
    interface OpenFileChooserLisenter {
        fun chooserFile(uploadFile: ValueCallback<Uri>?, acceptType: String?, capture: String?)
    }
}
