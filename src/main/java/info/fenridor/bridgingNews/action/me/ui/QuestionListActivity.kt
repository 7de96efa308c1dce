/*
 * Shows the user's questions as a paged list backed by FeedBackViewModel, with RefreshUtils
 * handling paging and refresh state. loadData asks the view model for the page held in
 * utils.mNextRequestPage. The registered observers hand each result to utils.success and each
 * error to utils.failure. initView must assign utils before onResume, the refresh listener or the
 * observers touch it. The title-bar action opens QuestionAddActivity, and tapping a row opens
 * QuestionDetailActivity.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.me.adapter.QuestionAdapter
import info.fenridor.bridgingNews.action.me.vm.FeedBackViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.me.QuestionList
import info.fenridor.bridgingNews.utils.DividerDecoration
import info.fenridor.custom_view.refresh.RefreshUtils
import info.fenridor.custom_view.titlebar.OnRightClickListener
import info.fenridor.custom_view.titlebar.TitleBar
import kotlinx.android.synthetic.main.activity_question_list.*

class QuestionListActivity : MBaseVmActivity<FeedBackViewModel>(), RefreshUtils.onRefreshListener {


    // Assigned only in initView; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var utils: RefreshUtils<QuestionList>
    // Starts with null data; RefreshUtils is given this adapter in initView and fills it from the
    // observed results.
    val mAdapter = QuestionAdapter(null)

    companion object {


        @JvmStatic
        fun newInstance(context: Context, param: String = "") {

            context.startActivity(Intent(context, QuestionListActivity::class.java))
        }

    }


    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
        // Runs on every resume, so the list is refreshed again when the user returns from the add
        // or detail screens.
        utils.onRefresh(true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mTitleBar?.rightTitle = "Ask"
        mTitleBar?.rightTitleColor = ColorUtils.getColor(R.color.white)
        mTitleBar?.rightTitleSize = 16f
        mTitleBar?.setOnRightClickListener(object : OnRightClickListener {
            override fun onRightClick(titleBar: TitleBar?) {
                QuestionAddActivity.newInstance(this@QuestionListActivity, 1)
            }


        })

        question_rv.adapter = mAdapter
        question_rv.layoutManager = LinearLayoutManager(this)
        question_rv.addItemDecoration(DividerDecoration(this, 1, 12, R.color.bg_gray))

        mAdapter.setOnItemClickListener { adapter, view, position ->

            QuestionDetailActivity.newInstance(this, mAdapter.data[position]
                    ?: QuestionList())
        }

        utils = RefreshUtils(mAdapter, refreshLayout, this, question_rv)
        // The page counter is reset to INIT_PAGE_NUM before loadData, because loadData reads the
        // counter, so a pull restarts from the first page instead of the next one.
        utils.smartRefreshLayout?.setOnRefreshListener { refreshLayout -> //refresh
            utils.mNextRequestPage = utils.INIT_PAGE_NUM
            loadData()
        }
    }

    override fun initViewModel(): FeedBackViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(FeedBackViewModel::class.java)

    }

    override fun registerDataObserve() {
        mViewModel?.mQuestionlistLD?.observe(this, Observer { data ->

            utils.success(data)
        })
        // Any error the view model posts ends the current load through utils.failure.
        mViewModel?.mErrorBean?.observe(this, Observer { failed ->
            utils.failure()
        })
    }

    override fun loadData() {
        // The page number is read when the call is made, so whoever triggers a load must set
        // mNextRequestPage first.
        mViewModel?.getQuestionList(utils.mNextRequestPage)

    }

    override fun fetchData() {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_question_list
    }
}
