/*
 * Shows one feedback entry passed in as a Parcelable extra under "param": its content and time
 * and, when a reply exists, the reply's text and time. Everything is filled in once in initView,
 * and the view model and data hooks do nothing here.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.ext.setVisible
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.me.vm.MeViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.me.FeedBackList
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import kotlinx.android.synthetic.main.activity_feedback_detail.*

class FeedBackDetailActivity : MBaseVmActivity<MeViewModel>() {

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The extra may be missing; every read below uses safe calls, so a null entry leaves the
        // title empty and passes 0L to the time formatter.
        val param = intent.getParcelableExtra<FeedBackList>("param")
        Logger.e("questionDetail = $param")

        qtitle.text = param?.content
        qtime.text = ConvertTimeUtils.getShowTimeStr(param?.timestamp ?: 0L)
        // A null reply hides the whole reply block; a present reply shows the block even when its
        // content list is empty.
        if (param?.reply == null) {
            reply_ll.setVisible(false)
        } else {
            reply_ll.setVisible(true)
            // Only the first replayContent entry is shown. A null or empty list, or a null text,
            // gives an empty string.
            atitle.text = param?.reply?.replayContent?.firstOrNull()?.text ?: ""
            atime.text = ConvertTimeUtils.getShowTimeStr(param?.reply?.timestamp ?: 0L)
        }

    }

    override fun initViewModel(): MeViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModel::class.java)
    }

    override fun fetchData() {

    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_feedback_detail
    }

    override fun registerDataObserve() {

    }

    companion object {

        @JvmStatic
        fun newInstance(context: Context, param: FeedBackList) {
            val intent = Intent(context, FeedBackDetailActivity::class.java)
            intent.putExtra("param", param)
            context.startActivity(intent)
        }
    }
}
