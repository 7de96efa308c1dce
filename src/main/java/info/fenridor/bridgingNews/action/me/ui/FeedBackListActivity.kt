/*
 * Shows a paged list of feedback entries with pull-to-refresh, and opens the detail screen for a
 * tapped entry. FeedBackViewModel fetches a page for the page number kept in RefreshUtils. Its
 * list LiveData is passed to utils.success and its error LiveData triggers utils.failure. utils is
 * lateinit and created in initView, so fetchData and the observers rely on initView having run
 * first.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.me.adapter.FeedBackAdapter
import info.fenridor.bridgingNews.action.me.vm.FeedBackViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.me.FeedBackList
import info.fenridor.bridgingNews.utils.DividerDecoration
import info.fenridor.custom_view.refresh.RefreshUtils
import kotlinx.android.synthetic.main.activity_feedback_list.*

class FeedBackListActivity : MBaseVmActivity<FeedBackViewModel>(), RefreshUtils.onRefreshListener {
    companion object {
        @JvmStatic
        fun newInstance(context: Context, param: String = "") {
            context.startActivity(Intent(context, FeedBackListActivity::class.java))
        }
    }

    //关乎业务的自定义工具类
    lateinit var utils: RefreshUtils<FeedBackList>

    //Adapter
    val mAdapter = FeedBackAdapter(null)

    /**
     * 每次返回该页面，都要设置状态栏颜色
     */
    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }

    override fun getContentLayoutId() = R.layout.activity_feedback_list

    override fun initView(savedInstanceState: Bundle?) {
        feedback_rv.adapter = mAdapter
        feedback_rv.layoutManager = LinearLayoutManager(this)

        //RecyclerView的分割线
        DividerDecoration(this, 1, 12, R.color.bg_gray).apply {
            feedback_rv.addItemDecoration(this)
        }

        utils = RefreshUtils(mAdapter, refreshLayout, this, feedback_rv)
        utils.smartRefreshLayout.setOnRefreshListener {
            // Resetting the page counter before fetching makes a pull-to-refresh request the
            // initial page instead of continuing from the last page loaded.
            utils.mNextRequestPage = utils.INIT_PAGE_NUM
            fetchData()
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val feedBackList = mAdapter.data[position]
            FeedBackDetailActivity.newInstance(this, feedBackList)
        }
    }

    override fun fetchData() {
        // The page number is read at call time, and nothing is requested while mViewModel is null.
        mViewModel?.getFeedbackList(utils.mNextRequestPage)
    }

    override fun initViewModel(): FeedBackViewModel {
        // The view model is scoped to this activity and built with its no-argument constructor.
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[FeedBackViewModel::class.java]
    }

    override fun registerDataObserve() {
        mViewModel?.mFeedbackListLD?.observe(this, {
            utils.success(it)
        })

        // Only the fact of an error is used; its contents are ignored.
        mViewModel?.mErrorBean?.observe(this, {
            utils.failure()
        })
    }

    override fun loadData() {
        fetchData()
    }
}
