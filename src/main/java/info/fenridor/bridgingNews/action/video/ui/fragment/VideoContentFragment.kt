/*
 * Shows a paged list of news for one fixed column. RefreshUtils holds the paging state.
 * Pull-to-refresh resets mNextRequestPage to INIT_PAGE_NUM and calls loadData, which asks
 * NewsListViewModel for that column and page. Each response is turned into MultiNewsListData items
 * in a temporary buffer. combineNewsData then either replaces the whole list, for the first page,
 * or passes only the new items to utils.success, for later pages. fetchDate starts the first load,
 * and errors set an empty-state image by code.
 */
package info.fenridor.bridgingNews.action.video.ui.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.adapter.NewsMultiListAdapter
import info.fenridor.bridgingNews.action.news.vm.NewsListViewModel
import info.fenridor.bridgingNews.base.MBaseVmFragment
import info.fenridor.bridgingNews.data.bean.news.MultiNewsListData
import info.fenridor.bridgingNews.data.bean.news.NewsColumn
import info.fenridor.custom_view.load.CustomLoadMoreView
import info.fenridor.custom_view.refresh.RefreshUtils
import kotlinx.android.synthetic.main.fragment_video_content.*

/**
 * Description: 视频
 */
class VideoContentFragment : MBaseVmFragment<NewsListViewModel>(), RefreshUtils.onRefreshListener {
    // Assigned in initRecycleView. fetchDate, loadData and the observers all read it.
    lateinit var utils: RefreshUtils<MultiNewsListData>

    // Every request in this fragment uses this fixed column id.
    private val videoColumn = NewsColumn(columnId = "62ce4af9e4b0b7776bf5e03e")

    // 新闻列表数据
    private var mMultiNewsListDatas = arrayListOf<MultiNewsListData>()
    // Holds only the latest response. mMultiNewsListDatas is rebuilt only when a first page
    // arrives, and later pages are never added to it.
    private var mTempMultiNewsListDatas = arrayListOf<MultiNewsListData>()

    private var mNewsMultiListAdapter: NewsMultiListAdapter = NewsMultiListAdapter(null)

    override fun getLayoutId(): Int = R.layout.fragment_video_content

    override fun initView() {
        initRecycleView()
    }

    private fun initRecycleView() {
        mNewsMultiListAdapter.apply {
            setLoadMoreView(CustomLoadMoreView())
        }

        view_recycler?.adapter = mNewsMultiListAdapter
        view_recycler?.layoutManager = LinearLayoutManager(context)

        utils = RefreshUtils(mNewsMultiListAdapter, refreshLayout, this, view_recycler)
        utils.smartRefreshLayout.refreshHeader?.setPrimaryColors(getMyColor(this.view_recycler.context, R.color.white))
        // Overrides the pull handler so that a pull goes through refresh() below.
        utils.smartRefreshLayout.setOnRefreshListener {
            refresh()
        }
    }

    private fun refresh() {
        // Resets the page before loadData, because loadData sends utils.mNextRequestPage.
        // Load-more is turned back on since an empty first page turns it off.
        utils.mNextRequestPage = utils.INIT_PAGE_NUM
        loadData()
        utils.smartRefreshLayout.setEnableLoadMore(true)
    }

    override fun registerDataObserve() {
        mViewModel?.run {
            // Only the first element is read. Each of its news items
            // becomes one MultiNewsListData. The buffer is cleared first so it holds only this
            // response.
            mNewsListDatas?.observe(this@VideoContentFragment) { it ->
                mTempMultiNewsListDatas.clear()
                // 新闻列表
                if (it.size > 0) {
                    it[0].run {
                        if (this.list.size > 0) {
                            for (news in this.list) {
                                val multiNewsListData = MultiNewsListData(newsList = news)
                                mTempMultiNewsListDatas.add(multiNewsListData)
                            }
                        }
                    }
                }
                // Runs even for an empty response, so an empty first page clears the list.
                combineNewsData()
            }
            mErrorBean?.observe(this@VideoContentFragment) {
                utils.failure()
                errorView(it.code)
            }
        }
    }
    
    override fun fetchDate() {
        utils.onRefresh()
    }

    /**
     * 错误 - 空状态提示
     */
    private fun errorView(code: String) {
        when (code) {
            "0", "1" -> {
                utils.setEmptyInfo(R.mipmap.img_empty_wifi_error, R.string.no_network)
            }
            "2" -> {
                utils.setEmptyInfo(R.mipmap.img_error_data, R.string.loading_error)
            }
            else -> {}
        }
    }

    override fun initViewModel(): NewsListViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[NewsListViewModel::class.java]

    override fun loadData() {
        // Sends the fixed column id and the current page number.
        mViewModel?.getNewsColumnData(videoColumn?.columnId ?: "", utils.mNextRequestPage)
    }

    /**
     * 拼接数据展示
     */
    private fun combineNewsData() {
        // For example, right after a refresh the page equals INIT_PAGE_NUM, so the old list is
        // cleared and replaced. On any other page only this response's items are passed on.
        if (utils.mNextRequestPage == utils.INIT_PAGE_NUM) {
            mMultiNewsListDatas.clear()
            if (mTempMultiNewsListDatas.isNotEmpty()) {
                mMultiNewsListDatas.addAll(mTempMultiNewsListDatas)
            }
            utils.success(mMultiNewsListDatas, false)

            // 数据为空时不允许上拉加载
            if (utils.mAdapter.data.size <= 0) {
                utils.smartRefreshLayout.setEnableLoadMore(false)
            }
        } else {
            utils.success(mTempMultiNewsListDatas)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() =
                VideoContentFragment().apply {
                    // No arguments are stored, so the bundle stays empty.
                    arguments = Bundle().apply {
                    }
                }
    }
}
