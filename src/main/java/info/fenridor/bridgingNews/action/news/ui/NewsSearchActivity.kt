/*
 * Runs a news search screen that switches between a saved search history list, a list of results
 * and a no-result layout. A query comes from the edit box, a history item or a launch extra.
 * `searchUserSprint` sends it to the view model with `mPageIndex` and moves it to the front of the
 * history, which is kept both in memory and in MMKV. The `mNewsListDatas` observer turns each
 * returned `SearchNews` into a `News` item in `mTempMultiNewsListDatas`. `combineNewsData` then
 * replaces the result list on the first page or appends to it on later pages, and `showResultView`
 * picks which layout is visible.
 */
package info.fenridor.bridgingNews.action.news.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.adapter.HistorySearchAdapter
import info.fenridor.bridgingNews.action.news.adapter.NewsMultiListAdapter
import info.fenridor.bridgingNews.action.news.vm.NewsSearchViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.news.MultiNewsListData
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.data.bean.news.SearchNews
import info.fenridor.bridgingNews.data.bean.news.search.NewsSearchBean
import info.fenridor.bridgingNews.utils.MMKVUtil
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.custom_view.load.CustomLoadMoreView
import kotlinx.android.synthetic.main.activity_news_search.*

class NewsSearchActivity : MBaseVmActivity<NewsSearchViewModel>() {

    // Page number of the first page; each new query resets `mPageIndex` to it, and comparing
    // against it decides whether a response replaces or appends results.
    private var INIT_PAGE_NUM = 0
    var dialog: AlertDialog? = null
    // History list, newest first, capped at 10, mirrored under the MMKV key "news_search_history";
    // history adapter positions index straight into it.
    private var mSearchRecord = arrayListOf<String>()
    private var mHistorySearchAdapter = HistorySearchAdapter()
    // Raised by load more and lowered again when a request fails, so it stays on the last page
    // that loaded.
    private var mPageIndex: Int = INIT_PAGE_NUM
    // Last submitted query; load more reuses it, so later pages search the same text even if the
    // edit box has changed since.
    private var mSearchText = ""
    private var mNewsMultiListAdapter: NewsMultiListAdapter =
        NewsMultiListAdapter(null)

    // Backing list given to the result adapter on the first page.
    private var mMultiNewsListDatas = arrayListOf<MultiNewsListData>()

    // Items from the latest response only; cleared at the start of every response.
    private var mTempMultiNewsListDatas = arrayListOf<MultiNewsListData>()

    companion object {
        // A blank `searchText` such as "  " is not put in the extra, so `initView` reads null and
        // runs no search.
        fun startActivity(context: Context, searchText: String = "") {
            val intent = Intent(context, NewsSearchActivity::class.java)
            if (searchText.isNotBlank()) {
                intent.putExtra("search_text", searchText)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_news_search
    }

    override fun initView(savedInstanceState: Bundle?) {
        initHistoryRecyclerView()
        initSearchResultRecyclerView()
        initViewListener()
        // The screen always opens on the history layout. Results appear only after a search
        // returns; a search text passed by the caller is searched at once.
        showResultView(0)
        // `mPageIndex` is not reset here because it already holds `INIT_PAGE_NUM` when the screen
        // is created.
        intent.getStringExtra("search_text")?.let { searchText ->
            etSearch.setText(searchText)
            etSearch.setSelection(searchText.length)
            mSearchText = searchText
            searchUserSprint()
        }
    }

    /**
     * 初始化历史搜索记录rv
     */
    private fun initHistoryRecyclerView() {
        // Persisted history is loaded once and shown before any search runs.
        mSearchRecord = MMKVUtil.getListT("news_search_history", String::class.java)
        historyRecyclerView.layoutManager = LinearLayoutManager(this)
        mHistorySearchAdapter.addData(mSearchRecord)
        historyRecyclerView.adapter = mHistorySearchAdapter
        // Tapping an entry searches it as a new query; `manageSearchRecord` then moves that entry
        // to the front of the list.
        mHistorySearchAdapter.setOnItemClickListener { adapter, view, position ->
            val searchText = mSearchRecord[position]
            mPageIndex = INIT_PAGE_NUM
            etSearch.setText(searchText)
            etSearch.setSelection(searchText.length)
            mHistorySearchAdapter.notifyDataSetChanged()
            mSearchText = searchText
            searchUserSprint()
        }

        // Only the delete icon inside a row removes the entry; taps elsewhere go to the item click
        // above.
        mHistorySearchAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ivDeleteHistory) {
                deleteSearchRecord(mSearchRecord[position])
            }
        }
    }

    /**
     * 初始化搜索结果页rv
     */
    private fun initSearchResultRecyclerView() {
        // Pull-to-refresh and the refresh layout's own load more are off, so paging can only come
        // from the adapter's load-more footer.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableOverScrollDrag(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mNewsMultiListAdapter
        mNewsMultiListAdapter?.setEnableLoadMore(false)
        mNewsMultiListAdapter.setLoadMoreView(CustomLoadMoreView())
        // Next-page requests pass false so fetching a page does not reorder the history.
        mNewsMultiListAdapter.setOnLoadMoreListener({
            //加载更多
            mPageIndex++
            searchUserSprint(false)
        }, recyclerView)
    }

    private fun initViewListener() {
        /**
         * 搜索键监听
         */
        etSearch.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (etSearch.text.isNotBlank()) {
                    mPageIndex = INIT_PAGE_NUM
                    mSearchText = etSearch.text.toString()
                    searchUserSprint()
                    KeyboardUtils.hideSoftInput(etSearch)
                }
            }
            true
        }

        /**
         * 取消点击监听:
         * 如果当前在搜索结果页:切换为搜索历史布局
         * 如果当前页面已经为搜索历史布局，则点击相当于返回
         */
        tvCancel.setOnClickListener {
            // Visible results or the no-result layout mean a search was shown, so cancel returns
            // to history and clears the box; otherwise cancel leaves the screen.
            if (refreshLayout.isVisible || ll_search_no_result.isVisible) {
                showResultView(0)
                etSearch.setText("")
            } else {
                onBackPressed()
            }

        }

        /**
         * 左上角img back 监听，相当于返回
         */
        tvBack.setOnClickListener {
            onBackPressed()
        }

        /**
         * 清空历史搜索点击监听
         */
        tvHistoryClear.setOnClickListener {
            clearSearchHistory()
        }

    }

    /**
     * 对搜索记录进行处理，如已存在则显示在第一项，如不存在且已达上限则移除最后一项
     */
    private fun manageSearchRecord(newRecord: String) {
        // Example: with history [a..j] (10 items), searching "k" inserts it at 0 (11 items) and
        // drops "j"; searching "c" moves "c" to the front and the size stays 10.
        if (mSearchRecord.contains(newRecord)) {
            mSearchRecord.remove(newRecord)
        }
        mSearchRecord.add(0, newRecord)
        if (mSearchRecord.size > 10) {
            mSearchRecord.removeAt(mSearchRecord!!.size - 1)
        }
        // The adapter is given the same list object that was just changed.
        mHistorySearchAdapter.setNewData(mSearchRecord)
        //同时缓存
        val historyRecord = MMKVUtil.getListT("news_search_history", String::class.java)
        if (historyRecord.contains(newRecord)) {
            historyRecord.remove(newRecord)
        }
        historyRecord.add(0, newRecord)
        if (historyRecord.size > 10) {
            historyRecord.removeAt(historyRecord!!.size - 1)
        }
        MMKVUtil.putValue("news_search_history", historyRecord)
    }

    /**
     * 对搜索记录进行删除，如存在历史记录则删除相关记录
     */
    private fun deleteSearchRecord(newRecord: String) {
        // An entry that is not in the list leaves both lists unchanged, but the adapter is still
        // reset and the stored list rewritten.
        if (mSearchRecord.contains(newRecord)) {
            mSearchRecord.remove(newRecord)
        }
        mHistorySearchAdapter.setNewData(mSearchRecord)
        //同时缓存
        val historyRecord = MMKVUtil.getListT("news_search_history", String::class.java)
        if (historyRecord.contains(newRecord)) {
            historyRecord.remove(newRecord)
        }
        MMKVUtil.putValue("news_search_history", historyRecord)
    }

    // The request is sent before the history is updated; only first-page searches pass true.
    private fun searchUserSprint(isSaveSearchText: Boolean = true) {
        // Sends the current user id and page number with the query; results come back through the
        // LiveData observed in `registerDataObserve`.
        mViewModel?.searchUserSprint(
            mSearchText,
            UserUtil.getUserId(),
            pageNum = mPageIndex
        )
        if (isSaveSearchText) {
            manageSearchRecord(mSearchText)
        }
    }

    override fun initViewModel(): NewsSearchViewModel {
        // `NewInstanceFactory` builds the view model through its no-argument constructor, scoped
        // to this activity.
        return ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        ).get(
            NewsSearchViewModel::class.java
        )
    }

    // Nothing loads up front; a search runs only from a launch extra, a history tap or the search
    // key.
    override fun fetchData() {

    }

    override fun registerDataObserve() {
        // Every response hides the keyboard and rebuilds the temporary list before
        // `combineNewsData` merges it.
        mViewModel?.mNewsListDatas?.observe(this, {
            KeyboardUtils.hideSoftInput(this)
            mTempMultiNewsListDatas.clear()
            if (it.size > 0) {
                // Only the first element is read.
                val searchNewsBean: NewsSearchBean = it.get(0)
                // An empty `sprintList` leaves the temporary list empty, so on the first page
                // `combineNewsData` shows the no-result layout.
                if (searchNewsBean.sprintList.size > 0) {
                    for (searchNews: SearchNews in searchNewsBean.sprintList) {
                        // Each `SearchNews` field is copied one-to-one into a new `News`.
                        val news = News()
                        news.title = searchNews.title
                        news.channelName = searchNews.channelName
                        news.columnId = searchNews.columnId
                        news.columnIsTop = searchNews.columnIsTop
                        news.columnName = searchNews.columnName
                        news.allColumn = searchNews.allColumn
                        news.contentType = searchNews.contentType
                        news.coverType = searchNews.coverType
                        news.creator = searchNews.creator
                        news.fav = searchNews.fav
                        news.id = searchNews.id
                        news.image_url = searchNews.image_url
                        news.img_url_array = searchNews.img_url_array
                        news.jsonUrl = searchNews.jsonUrl
                        news.like = searchNews.like
                        news.likeNum = searchNews.likeNum
                        news.like_num = searchNews.like_num
                        news.mapProperties = searchNews.mapProperties
                        news.newLike_num = searchNews.newLike_num
                        news.newlike = searchNews.newlike
                        news.properties = searchNews.properties
                        news.proportion = searchNews.proportion
                        news.pubDateTimestamp = searchNews.pubDateTimestamp
                        news.readNum = searchNews.readNum
                        news.read_num = searchNews.read_num
                        news.share_num = searchNews.share_num
                        news.source = searchNews.source
                        news.storyType = searchNews.storyType
                        news.summary = searchNews.summary
                        news.thumbnails = searchNews.thumbnails
                        news.title = searchNews.title
                        news.type = searchNews.type
                        news.url = searchNews.url
                        news.user_id = searchNews.user_id
                        news.videoTime = searchNews.videoTime
                        news.video_url = searchNews.video_url
                        // Each result is wrapped with item type 0 for the multi-type adapter.
                        val multiNewsListData = MultiNewsListData(
                            0,
                            news
                        )
                        mTempMultiNewsListDatas.add(multiNewsListData)
                    }
                }
            } else {
                // An empty response shows the no-result layout at once; `combineNewsData` still
                // runs below and decides the final layout.
                showResultView(2)
            }
            combineNewsData()
        })
        mViewModel?.mErrorBean?.observe(this, {
            // A failed page is asked for again when the footer is tapped, and the error is shown.
            if (mPageIndex != INIT_PAGE_NUM) {
                mPageIndex--
                mNewsMultiListAdapter.loadMoreFail()
            }
            ToastUtils.showShort(it.message)
        })
    }

    private fun combineNewsData() {
        // Example: a first page with 3 items fills the adapter with 3 and shows results, while one
        // with 0 items turns off load more and shows the no-result layout.
        if (mPageIndex == INIT_PAGE_NUM) {
            mMultiNewsListDatas.clear()
            if (!mTempMultiNewsListDatas.isEmpty()) {
                mMultiNewsListDatas.addAll(mTempMultiNewsListDatas!!)
            }
            mNewsMultiListAdapter!!.setNewData(mMultiNewsListDatas)
            if (mNewsMultiListAdapter!!.data.size <= 0) {
                refreshLayout.setEnableLoadMore(false)
                showResultView(2)
            } else {
                showResultView(1)
            }
            mNewsMultiListAdapter?.loadMoreComplete()
        } else {
            // An appended page with items lets the footer load the next one; an empty page ends it.
            mNewsMultiListAdapter!!.addData(mTempMultiNewsListDatas!!)
            if (mTempMultiNewsListDatas.isEmpty()) {
                mNewsMultiListAdapter?.loadMoreEnd()
            } else {
                mNewsMultiListAdapter?.loadMoreComplete()
            }
        }

    }


    // 0 shows history, 1 shows results, and 2 and 3 both show the no-result layout; any other
    // value changes nothing.
    private fun showResultView(type: Int) {
        when (type) {
            0 -> {
                historyRecyclerView.visibility = View.VISIBLE
                rlHistory.visibility = View.VISIBLE

                refreshLayout.visibility = View.GONE
                searchResultLine.visibility = View.GONE

                ll_search_no_result.visibility = View.GONE
            }
            1 -> {
                historyRecyclerView.visibility = View.GONE
                rlHistory.visibility = View.GONE

                refreshLayout.visibility = View.VISIBLE
                searchResultLine.visibility = View.VISIBLE

                ll_search_no_result.visibility = View.GONE

            }
            2 -> {
                historyRecyclerView.visibility = View.GONE
                rlHistory.visibility = View.GONE

                refreshLayout.visibility = View.GONE

                searchResultLine.visibility = View.GONE

                ll_search_no_result.visibility = View.VISIBLE
            }
            3 -> {
                historyRecyclerView.visibility = View.GONE
                rlHistory.visibility = View.GONE

                refreshLayout.visibility = View.GONE

                searchResultLine.visibility = View.GONE

                ll_search_no_result.visibility = View.VISIBLE
            }
        }
    }

    private fun clearSearchHistory() {
        // The dialog is built on first use and reused afterwards; confirming removes the MMKV key
        // and empties the in-memory history and its adapter.
        if (dialog == null) {
            dialog = AlertDialog.Builder(this)
                .setMessage(getString(R.string.toast_clear_search_record))
                .setPositiveButton(
                    getString(R.string.sure)
                ) { dialog, which ->
                    MMKVUtil.removeKey("news_search_history")
                    mSearchRecord.clear()
                    if (mHistorySearchAdapter != null) {
                        mHistorySearchAdapter.setNewData(mSearchRecord)
                    }
                }
                .setNegativeButton(
                    getString(R.string.cancel), null
                )
                .create()
        }
        if (dialog != null) {
            dialog!!.show()
        }

        if (dialog != null) {
            // Button colours are set after `show()` because `AlertDialog.getButton` returns null
            // until the dialog has been created.
            val buttonPositive = dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
            if (buttonPositive != null) {
                buttonPositive.setTextColor(getMyColor(R.color.color_999999))
            }
        }

        if (dialog != null) {
            val buttonNegative = dialog!!.getButton(AlertDialog.BUTTON_NEGATIVE)
            if (buttonNegative != null) {
                buttonNegative.setTextColor(getMyColor(R.color.color_e6000000))
            }
        }

    }


}
