/*
 * Extends a WebView for news pages so that page scripts and the app can exchange data, and handles
 * file inputs and link routing. The three-argument constructor registers this object as the
 * JavaScript bridge `bridgingnewsUtils` and installs a chrome client, a legacy file-chooser
 * listener and a WebViewClient on fields inherited from CommonWebView. When a page reaches 100%
 * progress, the chrome client injects a page function, `bridgingnewsHandleMessage`, that forwards
 * messages to the Kotlin method of the same name. It also runs a script that sends the page's
 * `getShareInfo()` result back to `setShareInfo`. Share data goes to the registered
 * FenriDorWebviewInterface, and every `loadUrl` call resets it first by sending `onShare(null)`.
 */
package info.fenridor.bridgingNews.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.news.picturelib.PictureSelector
import com.orhanobut.logger.Logger

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.me.ui.WebViewActivity
import info.fenridor.custom_view.web.CommonWebView
import info.fenridor.custom_view.web.CookieHelper

class FenriDorWebView : CommonWebView {
    /**
     * Called for the "mShowBigImage" action, with the message's data string passed through
     * unchanged.
     */
    private var onImageClickListener: ((String?) -> Unit)? = null
    /**
     * Called for the "onVideoPause" action, after the message's data string is decoded into a
     * ResourceBean.
     */
    private var onVideoPauseListener: ((ResourceBean) -> Unit)? = null
    /**
     * Receives share info: null on every loadUrl call, then the parsed ShareInfo when the page
     * reports one.
     */
    private var fenriDorWebviewInterface: FenriDorWebviewInterface? = null
    /**
     * Holds the share info the current page last reported, or null after any loadUrl call,
     * including the javascript: URLs this class loads itself.
     */
    var mShareInfo: ShareInfo? = null

    /**
     * When true, http and https navigations open in a new WebViewActivity and this view does not
     * load them.
     */
    var isNewsDetail = false

    constructor(context: Context) : this(context, null)
    /**
     * Looks up the platform's webViewStyle attribute id through the system Resources, so both
     * shorter constructors reach the three-argument one with the default WebView style.
     */
    constructor(context: Context, attrs: AttributeSet?) :
            this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"))

    @SuppressLint("JavascriptInterface")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The suffix is appended with no separator, so page scripts can detect the app by looking
        // for "BridgingNews" in navigator.userAgent.
        settings.userAgentString = settings.userAgentString + "BridgingNews"
        //注入js方法
        addJavascriptInterface(this, "bridgingnewsUtils")
        CookieHelper.getHelper().init(this)
        // Assigned to an inherited field rather than passed to setWebChromeClient here.
        mCommentWebViewChromeClient = object : WebChromeClient() {

            // Stores the callback in the inherited mFilePathCallback so that the REQUEST_ALBUM
            // result can be handed back to the page; returning true tells WebView that this view
            // takes charge of the callback.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mFilePathCallback = filePathCallback
                    // 0 全部, 1 图片, 2 视频, 3 音频；类型混合或 */* 时为 0
                    var index = 0
                    // The label lets return@loop leave the whole run block from inside the forEach
                    // lambda, ending the scan without returning from onShowFileChooser.
                    run loop@{
                        fileChooserParams?.acceptTypes?.forEach {
                            when {
                                "*/*" == it -> {
                                    index = 0
                                    return@loop
                                }
                                it?.startsWith("image/") == true -> index = if (index == 2 || index == 3) 0 else 1
                                it?.startsWith("video/") == true -> index = if (index == 1 || index == 3) 0 else 2
                                it?.startsWith("audio/") == true -> index = if (index == 1 || index == 2) 0 else 3
                            }
                        }
                    }

                    // Opens the gallery of type index for exactly one item, with no camera and no
                    // cropping, and compresses images of 100 KB or more.
                    if (fragment != null) {
                        PictureSelector.create(fragment)
                                .openGallery(index)
                                .theme(R.style.picture_QQ_style)//主题样式
                                .maxSelectNum(1)// 最大图片选择数量
                                .minSelectNum(1)// 最小选择数量
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(1)// 单选
                                .previewImage(true)// 是否可预览图片
                                .previewVideo(true)// 是否可预览视频
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(false)// 是否显示拍照按钮
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .enableCrop(false)// 是否裁剪 true or false
                                .compress(true)// 是否压缩 true or false
                                .synOrAsy(true)//同步true或异步false 压缩
                                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                .withAspectRatio(16, 9)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                                .isGif(true)// 是否显示gif图片 true or false
                                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                                .openClickSound(false)// 是否开启点击声音 true or false
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .recordVideoSecond(1500)//视频录制秒数
                                .videoMaxSecond(1500)
                                .forResult(REQUEST_ALBUM)//结果回调onActivityResult code
                    }

                    // Same picker setup as for the fragment, started from the host activity so
                    // that its onActivityResult gets REQUEST_ALBUM.
                    if (activity != null) {
                        PictureSelector.create(activity)
                                .openGallery(index)
                                .theme(R.style.picture_QQ_style)//主题样式
                                .maxSelectNum(1)// 最大图片选择数量
                                .minSelectNum(1)// 最小选择数量
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(1)// 单选
                                .previewImage(true)// 是否可预览图片
                                .previewVideo(true)// 是否可预览视频
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(false)// 是否显示拍照按钮
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .enableCrop(false)// 是否裁剪 true or false
                                .compress(true)// 是否压缩 true or false
                                .synOrAsy(true)//同步true或异步false 压缩
                                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                .withAspectRatio(16, 9)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                                .isGif(true)// 是否显示gif图片 true or false
                                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                                .openClickSound(false)// 是否开启点击声音 true or false
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .recordVideoSecond(1500)//视频录制秒数
                                .videoMaxSecond(1500)
                                .forResult(REQUEST_ALBUM)//结果回调onActivityResult code
                    }
                }
                // Returns true on every path, even when neither fragment nor activity is set.
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                Logger.d("WebViewClient ${view?.id}  onProgressChanged -->$newProgress")
                ////你的vue中需要定义一个getShareInfo 方法。如果你的网页中没有这个方法，页面中就不会显示分享
                if (newProgress == 100) {
                    // This goes through the overridden loadUrl, so it also clears mShareInfo and
                    // sends onShare(null) before the share script runs.
                    loadUrl(injectJavascript("jsInjectInfo", jsInjectInfo))
                    // The page answers asynchronously by calling setShareInfo through the bridge,
                    // which may set mShareInfo again.
                    loadUrl(jsGetShareInfo)
                }

                super.onProgressChanged(view, newProgress)
            }

            // Only passes through to the default full-screen handling.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
            }


        }

        // Handler for the legacy chooser path: here acceptType is a single comma-separated string,
        // and the result callback takes one Uri and is kept in mFilePathCallback1.
        mOpenFileChooserLisenter = object : OpenFileChooserLisenter {
            override fun chooserFile(uploadFile: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                mFilePathCallback1 = uploadFile

                // 0 全部, 1 图片, 2 视频, 3 音频；类型混合或 */* 时为 0
                var index = 0
                run loop@{
                    acceptType?.split(",")?.map { it.trim() }?.forEach {
                        when {
                            "*/*" == it -> {
                                index = 0
                                return@loop
                            }
                            it.startsWith("image/") == true -> index = if (index == 2 || index == 3) 0 else 1
                            it.startsWith("video/") == true -> index = if (index == 1 || index == 3) 0 else 2
                            it.startsWith("audio/") == true -> index = if (index == 1 || index == 2) 0 else 3
                        }
                    }
                }

                // Same single-item picker as the chrome client, started from the fragment.
                if (fragment != null) {
                    PictureSelector.create(fragment)
                            .openGallery(index)
                            .theme(R.style.picture_QQ_style)//主题样式
                            .maxSelectNum(1)// 最大图片选择数量
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(4)// 每行显示个数
                            .selectionMode(1)// 单选
                            .previewImage(true)// 是否可预览图片
                            .previewVideo(true)// 是否可预览视频
                            .enablePreviewAudio(false) // 是否可播放音频
                            .isCamera(false)// 是否显示拍照按钮
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .enableCrop(false)// 是否裁剪 true or false
                            .compress(true)// 是否压缩 true or false
                            .synOrAsy(true)//同步true或异步false 压缩
                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .withAspectRatio(16, 9)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                            .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                            .isGif(true)// 是否显示gif图片 true or false
                            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                            .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                            .openClickSound(false)// 是否开启点击声音 true or false
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .videoMaxSecond(120000)// 视频最大秒数
                            .forResult(REQUEST_ALBUM)//结果回调onActivityResult code
                }

                if (activity != null) {
                    // Same picker started from the host activity, with its own video duration
                    // settings.
                    PictureSelector.create(activity)
                            .openGallery(index)
                            .theme(R.style.picture_QQ_style)//主题样式
                            .maxSelectNum(1)// 最大图片选择数量
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(4)// 每行显示个数
                            .selectionMode(1)// 单选
                            .previewImage(true)// 是否可预览图片
                            .previewVideo(true)// 是否可预览视频
                            .enablePreviewAudio(false) // 是否可播放音频
                            .isCamera(false)// 是否显示拍照按钮
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .enableCrop(false)// 是否裁剪 true or false
                            .compress(true)// 是否压缩 true or false
                            .synOrAsy(true)//同步true或异步false 压缩
                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .withAspectRatio(16, 9)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                            .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                            .isGif(true)// 是否显示gif图片 true or false
                            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                            .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                            .openClickSound(false)// 是否开启点击声音 true or false
                            .videoMaxSecond(15)
                            .videoMinSecond(3)
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .videoMaxSecond(120000)// 视频最大秒数
                            .forResult(REQUEST_ALBUM)//结果回调onActivityResult code
                }
            }
        }

        // Routes navigations on this view; the two shouldOverrideUrlLoading overloads apply the
        // same rules to a request or to a raw URL string.
        mCommentWebViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                Logger.d("WebViewClient ${view?.id}  shouldOverrideUrlLoading -->${request?.url?.toString()
                        ?: ""}")
                // The scheme is lowercased, so "HTTPS" is routed the same way as "https".
                when (request?.url?.scheme?.lowercase()) {
                    "https", "http" -> {
                        if (isNewsDetail) {
                            // Opens the link in a new activity with a white color resource;
                            // returning true stops this view from loading the link.
                            WebViewActivity.newInstance(context, request?.url?.toString()
                                    ?: "", colorRes = R.color.white)
                            return true
                        }
                        // false lets this WebView load the link itself.
                        return false
                    }
                    else -> {
                        if (request?.url?.scheme == "tel") {
                            // ACTION_DIAL only fills in the dialer; FLAG_ACTIVITY_NEW_TASK allows
                            // starting it from a context that may not be an Activity.
                            val intent = Intent(Intent.ACTION_DIAL, request?.url)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context?.startActivity(intent)
                            return true
                        }
                        // Other schemes are left to WebView's default handling.
                        return false
                    }
                }
            }

            // String-based overload: http and https are matched on the parsed scheme, while phone
            // links are matched by the "tel" prefix of the raw URL.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Logger.d("WebViewClient  shouldOverrideUrlLoading -->$url")
                val uri = Uri.parse(url)
                when {
                    uri?.scheme == "https" || uri?.scheme == "http" -> {
                        if (isNewsDetail) {
                            WebViewActivity.newInstance(context!!, url ?: "", colorRes = R.color.white)
                            return true
                        }
                        return false
                    }
                    url?.startsWith("tel") == true -> {
                        val intent = Intent(Intent.ACTION_DIAL, uri)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context?.startActivity(intent)
                        return true
                    }
                    else -> return false
                }
            }

            // Only logs, then keeps the default behavior.
            override fun onPageFinished(view: WebView?, url: String?) {
                Logger.d("WebViewClient ${view?.id}  onPageFinished -->$url")
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Logger.d("WebViewClient  ${view?.id} onPageStarted -->$url")
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // GsonUtils serializes the WebResourceError object so its fields show up in the
                // log.
                Logger.d("WebViewClient  onReceivedError1 -->${GsonUtils.toJson(error)}")
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                Logger.d("WebViewClient  onReceivedError2 -->$description")
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            // Calling super keeps WebViewClient's default handling, which cancels the load.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                Logger.d("WebViewClient  onReceivedSslError -->${GsonUtils.toJson(error)}")
                super.onReceivedSslError(view, handler, error)
            }



        }
    }

    fun setFenriDorWebviewInterface(fenriDorWebviewInterface: FenriDorWebviewInterface?) {
        this.fenriDorWebviewInterface = fenriDorWebviewInterface
    }

    fun getFenriDorWebviewInterface(): FenriDorWebviewInterface? = fenriDorWebviewInterface

    /**
     * Every load, including javascript: URLs and the "mRefresh" reload, first drops the old share
     * info and tells the listener that there is nothing to share.
     */
    override fun loadUrl(url: String) {
        mShareInfo = null
        fenriDorWebviewInterface?.onShare(null)
        super.loadUrl(url)
    }



    //注入js 代码
    protected fun injectJavascript(injectTag: String, javascript: String): String {
        // The appended "var <injectTag> = true;" runs inside the added script, so the typeof check
        // below finds the tag on later calls and skips adding it again.
        val data = "$javascript \n var $injectTag = true;".toByteArray()
        /**
         * [Base64.NO_WRAP]：Base64编码标志位，编码处理时不换行，即不添加行分隔符并且在输出的末尾不加上'\n'
         * [Base64.DEFAULT]：默认处理，末尾自动换行
         */
        val base64code = android.util.Base64.encodeToString(data, Base64.NO_WRAP)
        // Example: with injectTag "jsInjectInfo", the first run finds jsInjectInfo undefined, adds
        // the script and defines it; the second run finds it defined and does nothing.
        return "javascript:(function()" +
                "{" +
                "if(typeof $injectTag == 'undefined')" +
                "{" +
                "var parent = document.getElementsByTagName('head').item(0);" +
                "var script = document.createElement('script');" +
                "script.type = 'text/javascript';" +
                "script.innerHTML = window.atob('$base64code');" +
                "parent.appendChild(script)}})()"
    }


    //获取分享数据
    @JavascriptInterface
    fun setShareInfo(data: String?) {
        Logger.d("shareInfo--data-->$data")
        // If the page has no getShareInfo, the script sends the string "null"; Gson parses that to
        // null, so mShareInfo stays null. Malformed JSON makes Gson throw, and nothing in this
        // method catches it.
        mShareInfo = if (data.isNullOrEmpty()) null else Gson().fromJson(data, ShareInfo::class.java)
        // Only a non-null result notifies the listener; the null case was already sent by loadUrl.
        if (mShareInfo != null)
            fenriDorWebviewInterface?.onShare(mShareInfo)
        Logger.d("shareInfo -->$mShareInfo")
    }

    @JavascriptInterface
    fun bridgingnewsHandleMessage(data: String?) {
        Logger.d("js------->$data")
        // Handler() binds to the Looper of the calling thread; the branches that touch the WebView
        // post again through View.post, which runs on the UI thread.
        Handler().post {
            if (data != null) {
                // The catch covers JSON errors and exceptions thrown by listeners or
                // startActivity; all of them are only printed.
                try {
                    val message = Gson().fromJson(data, WebMessage::class.java)
                    when (message?.action) {
                        "mShowBigImage" -> {
                            onImageClickListener?.invoke(message.data)
                        }
                        "mTelephone" -> {
                            // A message with no data leaves the posted block without dialing.
                            var phone = message.data ?: return@post
                            // Example: "5551234" becomes "tel:5551234", while "tel:5551234" is
                            // left as it is.
                            if (!phone.startsWith("tel:")) {
                                phone = "tel:"+phone
                            }
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(phone))
                            context.startActivity(intent)
                        }
                        "mClearCache" -> {
                            post {
                                clearCache(true)
                                clearFormData()
                                clearHistory()
                            }

                        }
                        "mRefresh" -> {
                            post {
                                // url is the view's current URL; reloading it goes through the
                                // overridden loadUrl and clears the share info. A null URL loads
                                // "".
                                loadUrl(url ?: "")
                            }
                        }
                        "mGoBack" -> {
                            post {
                                goBack()
                            }
                        }
                        "onVideoPause" -> {
                            // The payload is itself a JSON string, decoded a second time into a
                            // ResourceBean.
                            var data = Gson().fromJson<ResourceBean>(message.data, ResourceBean::class.java)
                            onVideoPauseListener?.invoke(data)
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun setOnImageClickListener(onImageClickListener: (String?) -> Unit) {
        this.onImageClickListener = onImageClickListener
    }

    fun setOnVideoPauseListener(onVideoPauseListener: (ResourceBean) -> Unit) {
        this.onVideoPauseListener = onVideoPauseListener
    }

    /**
     * Defines a global page function that forwards its argument to the Kotlin bridge method of the
     * same name; the "javascript:" inside the function body is parsed as a JS statement label.
     */
    protected val jsInjectInfo: String
        get() = "function bridgingnewsHandleMessage(data)" +
                "{ javascript:window.bridgingnewsUtils.bridgingnewsHandleMessage(data);}"

    /**
     * Assigned in the init block below, because a non-null property with no initializer needs to
     * be set there.
     */
    var jsGetShareInfo: String

    /**
     * Implemented by the host to show or hide sharing; onShare(null) means the current page has no
     * share info.
     */
    interface FenriDorWebviewInterface {
        fun onShare(shareInfo: ShareInfo?)
    }

    /**
     * Kotlin runs this after the superclass constructor and before the body of the three-argument
     * constructor, so jsGetShareInfo is set before any page loads.
     */
    init {
        // Calls getShareInfo only if the page defines it as a function, then always reports back,
        // so setShareInfo runs even when the page has nothing to share.
        jsGetShareInfo = "javascript:var  exist = typeof(getShareInfo)==\"function\"; var data = null; if(exist){ data = getShareInfo(); } window.bridgingnewsUtils.setShareInfo(JSON.stringify(data));"
    }


}
