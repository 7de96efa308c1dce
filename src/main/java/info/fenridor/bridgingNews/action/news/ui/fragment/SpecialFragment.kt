/*
 * Shows the special-topics list for a news column as a paged list with pull-to-refresh and
 * load-more. newInstance packs the column, position and theme into arguments, which onCreate reads
 * back. initView must run before fetchDate, loadData or the observers, because it creates the
 * lateinit `utils` they all use. A refresh resets the page to utils.INIT_PAGE_NUM and calls
 * loadData, which asks the view model for utils.mNextRequestPage. The mSpecialBeans observer
 * compares that same page to tell a first page from a later one, and the mErrorBean observer stops
 * the loading state and picks an empty-view image and text from the error code.
 */
package info.fenridor.bridgingNews.action.news.ui.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.adapter.SpecialAdapter
import info.fenridor.bridgingNews.action.news.vm.SpecialViewModel
import info.fenridor.bridgingNews.base.MBaseVmFragment
import info.fenridor.bridgingNews.data.bean.news.NewsColumn
import info.fenridor.bridgingNews.data.bean.news.special.SpecialBean
import info.fenridor.custom_view.load.CustomLoadMoreView
import info.fenridor.custom_view.refresh.RefreshUtils
import kotlinx.android.synthetic.main.fragment_special.*

//"新闻/专题" 页面
class SpecialFragment : MBaseVmFragment<SpecialViewModel>(), RefreshUtils.onRefreshListener {
    private var mNewsColumn: NewsColumn? = null
    private var position: Int? = null
    private var theme = 0
    // Built with null data; rows arrive later through utils.success in the mSpecialBeans observer.
    private var mSpecialAdapter = SpecialAdapter(null)


    // Assigned only in initRecycleView, so reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var utils: RefreshUtils<SpecialBean>

    companion object {

        @JvmStatic
        fun newInstance(
            newsColumn: NewsColumn,
            position: Int,
            theme: Int = 0
        ): SpecialFragment =
            SpecialFragment().apply {
                // These keys must match the ones read in onCreate.
                arguments = Bundle().apply {
                    putParcelable("news_column", newsColumn)
                    putInt("position", position)
                    putInt("theme", theme)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the fields keep their defaults: a null column, a null position and
        // theme 0. A missing int key also reads back as 0.
        arguments?.let {
            mNewsColumn = it.getParcelable("news_column")
            position = it.getInt("position")
            theme = it.getInt("theme")
        }
    }

    override fun fetchDate() {
        utils.onRefresh()
    }

    override fun initView() {
        initRecycleView()
    }

    private fun initRecycleView() {
        mSpecialAdapter.setLoadMoreView(CustomLoadMoreView())
        view_recycler?.adapter = mSpecialAdapter
        view_recycler?.layoutManager = LinearLayoutManager(context)

        utils = RefreshUtils(
            mSpecialAdapter, refreshLayout, this, view_recycler
        )
        // Sends the pull-down gesture to refresh so every refresh starts again from the first
        // page.
        utils.smartRefreshLayout.setOnRefreshListener { refresh() }
    }

    private fun refresh() {
        // The page is reset before loadData so the observer treats the next result as a first
        // page.
        utils.mNextRequestPage = utils.INIT_PAGE_NUM
        loadData()//重新加载数据
        // Turns load-more back on in case an earlier empty first page had turned it off.
        utils.smartRefreshLayout.setEnableLoadMore(true)
    }


    override fun onResume() {
        super.onResume()
        // Any theme above 0 gives a blue bar; 0 or below gives white.
        if (theme > 0) {
            showBarColor(R.color.btn_blue)
        } else {
            showBarColor(R.color.white)
        }
    }

    override fun registerDataObserve() {

        mViewModel?.mSpecialBeans?.observe(this, Observer {
            // The page still equals INIT_PAGE_NUM for results of a refresh, since the page number
            // was reset before loading.
            if (utils.mNextRequestPage == utils.INIT_PAGE_NUM) {
                utils.success(it, finishLoadMoreWithNoMoreData = false)
                // An empty first page turns load-more off so no later page is requested.
                if (utils.mAdapter.data.size <= 0) {
                    utils.smartRefreshLayout.setEnableLoadMore(false)
                }
            } else {
                utils.success(it)
            }
        })

        mViewModel?.mErrorBean?.observe(this, Observer {
            //隐藏 对话框和刷新动画
            utils.failure()
            // Codes "0" and "1" both show the no-network view and "2" shows the loading-error
            // view; any other code leaves the empty view unchanged.
            errorView(it.code)
        })


    }

    private fun errorView(code: String) {
        when (code) {
            "0" -> {
                utils.setEmptyInfo(R.mipmap.img_empty_wifi_error, R.string.no_network)
            }
            "2" -> {
                utils.setEmptyInfo(R.mipmap.img_error_data, R.string.loading_error)
            }
            "1" -> {
                utils.setEmptyInfo(R.mipmap.img_empty_wifi_error, R.string.no_network)
            }
        }
    }


    override fun initViewModel(): SpecialViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[SpecialViewModel::class.java]
    }

    override fun getLayoutId(): Int = R.layout.fragment_special

    override fun loadData() {
        // Only the page number is passed, so the view model's own defaults fill the other request
        // fields.
        mViewModel?.selectByAppSpecial(pageNum = utils.mNextRequestPage)
    }
}
