/*
 * Shows a paged list of ColBean items for the content id passed in the intent, under a header
 * showing the passed title. initView reads the extras, sets up the header and back button, then
 * builds the list and its RefreshUtils with this activity as the refresh listener. loadData asks
 * LiveViewModel for the page that utils says comes next. The view model's LiveData, observed in
 * registerDataObserve, hands results and errors back to utils. Tapping an item passes it to
 * JumpHelper.
 */
package info.fenridor.bridgingNews.action.video.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.video.adapter.LiveColAdapter
import info.fenridor.bridgingNews.action.video.vm.LiveViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.video.ColBean
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.custom_view.refresh.RefreshUtils
import kotlinx.android.synthetic.main.activity_col_list.*

class ColListActivity : MBaseVmActivity<LiveViewModel>(), RefreshUtils.onRefreshListener {
    lateinit var utils: RefreshUtils<ColBean>
    private val mLiveColAdapter = LiveColAdapter()
    var cId = ""
    var title = ""

    override fun onResume() {
        super.onResume()
    }

    override fun fetchData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // toString turns a missing extra into the text "null", so cId and title are never null.
        cId = intent.getStringExtra("content_id").toString()
        title = intent.getStringExtra("title").toString()
        tvTitle.text = title
        tvTitleCopy.text = title
        tvTitle.setCopyView(tvTitleCopy)
        tvTitle.run { startDelay() }
        ivBack.setOnClickListener { onBackPressed() }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        view_recycler.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        view_recycler.adapter = mLiveColAdapter
        mLiveColAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as ColBean).let {
                JumpHelper.jump(this, it)
            }
        }
        // utils must exist before data arrives, because both observers call it; onRefresh then
        // starts the first load.
        utils = RefreshUtils(mLiveColAdapter, refreshLayout, this, view_recycler, 1)
        utils.onRefresh()
    }

    override fun getContentLayoutId() = R.layout.activity_col_list

    override fun initViewModel(): LiveViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LiveViewModel::class.java)

    override fun registerDataObserve() {
        mViewModel?.mColBeans?.observe(this, { list ->
            utils.success(list)
        })

        mViewModel?.mErrorBean?.observe(this, { error ->
            utils.failure()
            errorView(error.code)
        })
    }

    private fun errorView(code: String) {
        // Codes "0" and "1" show the no-network empty view, and "2" shows the loading-error one.
        // Any other code leaves the empty info unchanged.
        when (code) {
            "0", "1" -> utils.setEmptyInfo(
                R.mipmap.img_empty_wifi_error,
                R.string.no_network
            )
            "2" -> utils.setEmptyInfo(R.mipmap.img_error_data, R.string.loading_error)
        }
    }

    override fun loadData() {
        // The page number comes from utils, so each request follows RefreshUtils' paging state
        // rather than a counter kept here.
        mViewModel?.getLiveColList(cId, utils.mNextRequestPage)
    }

    /**
     * 重写按钮返回事件
     */
    override fun onBackPressed() {
        // The back key and ivBack both end up here, so every back action goes through
        // onBackToMain.
        onBackToMain()
    }

}
