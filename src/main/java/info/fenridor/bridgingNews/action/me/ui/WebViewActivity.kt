/*
 * Shows a web page in a screen opened through newInstance, which puts the url, title and status
 * bar color resource into Intent extras that initView reads back. initView takes a FenriDorWebView
 * from PreLoadWebView, places it in the webview_fc container, loads the url, calls preload, and
 * registers a callback that shows or hides a share button in the title bar. Tapping that button
 * builds a UMWeb from the web view's mShareInfo and opens CustomShareView with it. Lifecycle
 * callbacks and activity results are passed on to the web view, so webView must be assigned in
 * initView before any of them run.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.ColorRes
import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.ConvertUtils
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.me.vm.MeViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.web.FenriDorWebView
import info.fenridor.bridgingNews.web.PreLoadWebView
import info.fenridor.bridgingNews.web.ShareInfo
import info.fenridor.bridgingNews.widget.popupview.CustomShareView

class WebViewActivity: MBaseVmActivity<MeViewModel>() {
    lateinit var webView: FenriDorWebView
    var isPause = false
    /**
     * Starts as white, is replaced by the "colorRes" extra in initView, and is applied to the bar
     * on every onResume.
     */
    var colorRes = R.color.white

    companion object {
        @JvmStatic
        fun newInstance(
            context: Context,
            url: String,
            title: String = "",
            @ColorRes colorRes: Int = R.color.white
        ) {
            // The extra keys "url", "title" and "colorRes" must match the keys initView reads.
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("colorRes", colorRes)
            context.startActivity(intent)
        }
    }

    override fun registerDataObserve() {

    }

    override fun initViewModel(): MeViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is handed to the web view's onResult after the base class has handled it.
        webView.onResult(requestCode, resultCode, data)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, and an empty title leaves the layout's default
        // title unchanged.
        val title = intent.getStringExtra("title") ?: ""
        val url = intent.getStringExtra("url") ?: ""
        colorRes = intent.getIntExtra("colorRes", R.color.white)
        if (!TextUtils.isEmpty(title)) {
            setMyTitle(title)
        }
        webView = PreLoadWebView.instance.getWebView(this)
        webView.setOwner(this)
        // Draws the web view on a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        findViewById<FrameLayout>(R.id.webview_fc).addView(webView)
        webView.loadUrl(url)
        // Runs only after this screen's view has been taken and its url has started loading.
        PreLoadWebView.instance.preload()
        webView.setFenriDorWebviewInterface(object : FenriDorWebView.FenriDorWebviewInterface {
            override fun onShare(mShareInfo: ShareInfo?) {
                // The share button is shown only while the page provides share info
                webView.post {  if (webView.mShareInfo != null) {
                    // Runs again each time share info appears, so the listener is set again each
                    // time.
                    initRightTitle()
                    mTitleBar?.rightView?.visibility = View.VISIBLE
                } else {
                    mTitleBar?.rightView?.visibility = View.GONE
                }}

            }
        })

    }

    private fun initRightTitle() {
        // Gives 22dp of right padding and a 22x22dp icon; at a density of 3 that is 66px.
        mTitleBar?.rightView?.setPadding(0, 0, ConvertUtils.dp2px(22F), 0)
        mTitleBar?.setRightIcon(R.mipmap.icon_share_normal)
        mTitleBar?.setRightIconSize(ConvertUtils.dp2px(22F), ConvertUtils.dp2px(22F))

        mTitleBar?.setOnRightClickListener{
            // Checked again on tap because the share info can change after the button was shown.
            if (webView.mShareInfo != null){
                val mWeb= UMWeb(webView.mShareInfo?.shareUrl ?: "")
                // A null or empty shareIcon falls back to icon_default_logo, and a null shareUrl
                // becomes an empty link.
                if (!TextUtils.isEmpty(webView.mShareInfo?.shareIcon ?: "")) {
                    mWeb.setThumb(
                        UMImage(
                            this@WebViewActivity,
                            webView.mShareInfo?.shareIcon ?: ""
                        )
                    )
                } else {
                    mWeb.setThumb(
                        UMImage(
                            this@WebViewActivity,
                            R.drawable.icon_default_logo
                        )
                    )
                }
                mWeb.title = webView.mShareInfo?.title ?: ""
                mWeb.setDescription(webView.mShareInfo?.subTitle ?: "")
                CustomShareView.showShare(this, mWeb, null, 1, 0)
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun fetchData() {

    }

    override fun onResume() {
        super.onResume()
        // Applied again on every resume.
        showBarColor(colorRes)
        if (webView != null) {
            // WebView timers are shared across the process, so resumeTimers and pauseTimers affect
            // every WebView, not only this one.
            webView.resumeTimers()
        }

        if (webView != null) {
            webView.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
        if (webView != null) {
            webView.pauseTimers()
        }

        if (webView != null) {
            webView.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            // Child views are removed before destroy is called.
            webView.removeAllViews()
        }
        if (webView != null) {
            webView.destroy()
        }
    }
}
