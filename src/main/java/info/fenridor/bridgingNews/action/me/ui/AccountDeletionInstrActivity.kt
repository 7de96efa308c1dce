/*
 * Shows account-deletion instructions fetched through NewsDetailsViewModel for a fixed column id,
 * and asks the user to confirm before continuing. The first returned item's title goes to tvTitle.
 * Its content is passed to a preloaded web view through a renderData script call, so initWebView
 * must set webView before the observer delivers data. Checking radioButton enables tvNext, which
 * opens CloseAnAccountActivity.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.orhanobut.logger.Logger

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.vm.NewsDetailsViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.news.NewsDetails
import info.fenridor.bridgingNews.web.FenriDorWebView
import info.fenridor.bridgingNews.web.PreLoadWebView
import kotlinx.android.synthetic.main.activity_account_deletion_instr.*
import org.json.JSONObject

class AccountDeletionInstrActivity : MBaseVmActivity<NewsDetailsViewModel>() {
    var mNewsDetail: NewsDetails? = null
    val columnId = "WS638e1b5ae4b04278156b32eb"
    private var isCheck = false
    lateinit var webView: FenriDorWebView
    override fun getContentLayoutId(): Int {
        return R.layout.activity_account_deletion_instr
    }

    override fun initView(savedInstanceState: Bundle?) {
        setMyTitle("")
        initListener()
        initWebView()
    }

    private fun initListener() {
        // A plain RadioButton cannot be unchecked by tapping, so this handler writes back the
        // negation of isCheck. A second tap then clears it, and isCheck stays in step.
        radioButton.setOnClickListener {
            radioButton.isChecked = !isCheck
            isCheck = radioButton.isChecked
            Logger.e("radioButton--------isChecked = ${radioButton.isChecked}")
        }

        // Fires for taps and for the programmatic change above, so tvNext is enabled exactly while
        // the button is checked.
        radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
            tvNext.isEnabled = isChecked
        }

        tvNext.setOnClickListener {
            if (radioButton.isChecked) {
                startActivity(Intent(this, CloseAnAccountActivity::class.java))
            }
        }
    }

    override fun fetchData() {
        mViewModel?.getNewsDetailData(columnId)
    }

    override fun initViewModel(): NewsDetailsViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[NewsDetailsViewModel::class.java]
    }

    private fun initWebView() {
        // Takes the view from the PreLoadWebView singleton instead of building one, then calls
        // preload on that singleton.
        webView = PreLoadWebView.instance.getWebView(this)
        content.addView(webView)
        PreLoadWebView.instance.preload()
    }

    override fun registerDataObserve() {
        mViewModel?.mNewsDetails?.observe(this@AccountDeletionInstrActivity) { list ->
            if (list.isNotEmpty()) {
                mNewsDetail = list[0]
                mNewsDetail?.let {
                    tvTitle.text = mNewsDetail?.title ?: ""
                    val param = mNewsDetail?.content
                    // JSONObject.quote turns the content into an escaped string literal, so quotes
                    // or newlines in it cannot break the script; content a"b becomes
                    // renderData("a\"b").
                    webView.evaluateJavascript("renderData(" + JSONObject.quote(param) + ")", null)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }
}
