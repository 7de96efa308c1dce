/*
 * Shows one question together with its thread of replies, starting from a QuestionList item passed
 * as the parcelable extra "param". initView uses that item's status to decide whether the
 * confirm/deny row is shown, then asks the view model for details by feedbackId. When the detail
 * arrives, the observer fills the title, the time and the reply list. The two buttons report a new
 * state for the same id, and results and errors come back as toasts.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.ext.setVisible
import com.lorsanix.mvvmlib.ext.showShort
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.me.adapter.QuestionDetailAdapter
import info.fenridor.bridgingNews.action.me.vm.FeedBackViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.me.QuestionDetail
import info.fenridor.bridgingNews.data.bean.me.QuestionList
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import kotlinx.android.synthetic.main.activity_question_detail.*

class QuestionDetailActivity : MBaseVmActivity<FeedBackViewModel>() {

    // Holds the latest detail delivered by the view model; initView's local val of the same name
    // shadows it with the item from the intent.
    private var questionDetail: QuestionDetail? = null
    // Created with no data; rows appear only after the detail observer calls initContent.
    val mAdapter: QuestionDetailAdapter = QuestionDetailAdapter(null)

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)

    }

    override fun initView(savedInstanceState: Bundle?) {
        val questionDetail = intent.getParcelableExtra<QuestionList>("param")
        Logger.e("questionDetail = ${questionDetail}")
        // Status 1 or 5 hides the confirm/deny row; any other status, including a missing extra,
        // shows it.
        if (questionDetail?.feedbackStatus == 1 || questionDetail?.feedbackStatus == 5)
            question_rl.setVisible(false)
        else question_rl.setVisible(true)
        // Details are fetched only when the extra carries a feedbackId; otherwise the list stays
        // empty.
        questionDetail?.feedbackId?.let {
            mViewModel?.getQuestionDetail(it)
        }
        question_sure.setOnClickListener {
            // Confirm sends state 3 and deny sends state 4, and a missing id sends 0 in both
            // cases.
            mViewModel?.changeQuestionState(questionDetail?.feedbackId ?: 0, 3)
        }
        question_unsure.setOnClickListener {
            mViewModel?.changeQuestionState(questionDetail?.feedbackId ?: 0, 4)
        }

        initAdapter()

    }

    private fun initAdapter() {
        question_detail_rv.adapter = mAdapter
        question_detail_rv.layoutManager = LinearLayoutManager(this)
    }


    override fun initViewModel(): FeedBackViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[FeedBackViewModel::class.java]
    }

    override fun registerDataObserve() {

        mViewModel?.mQuestionDetail?.observe(this,
            Observer {
                initContent(it)
            })

        // Errors from any view-model request are shown as a toast using their message.
        mViewModel?.mErrorBean?.observe(this, Observer {
            showShort(it.message)
        })

        mViewModel?.mQuestionState?.observe(this,
            Observer {
                showShort(it)
            })

    }

    private fun initContent(it: QuestionDetail?) {
        questionDetail = it
        // A null question still gives the title "Q: ", and a missing timestamp is formatted from
        // 0.
        qtitle.text = "Q: " + (questionDetail?.question ?: "")
        qtime.text = ConvertTimeUtils.getShowTimeStr(it?.pubTimeStamp ?: 0)
        // setNewData replaces the list rather than appending, and the explicit notify redraws all
        // rows.
        mAdapter.setNewData(it?.feedbackDetailList)
        mAdapter.notifyDataSetChanged()
    }

    override fun fetchData() {

    }

    override fun getContentLayoutId(): Int = R.layout.activity_question_detail

    companion object {
        @JvmStatic
        fun newInstance(context: Context, param: QuestionList) {
            var intent = Intent(context, QuestionDetailActivity::class.java)
            intent.putExtra("param", param)
            context.startActivity(intent)
        }
    }

}
