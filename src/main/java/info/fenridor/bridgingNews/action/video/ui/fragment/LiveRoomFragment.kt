/*
 * Shows a live room's host posts as a list, with live push messages added on top as they arrive.
 * The news id comes from the arguments and is sent with each page request to LiveViewModel. Loaded
 * pages and errors come back through the view model's LiveData observers, and pushes come from the
 * LiveDataBus channel "live_push_message". RefreshUtils is built in initView, so loadData and the
 * observers need initView to have run first. Destroying the fragment stops the shared GOIMService.
 */
package info.fenridor.bridgingNews.action.video.ui.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorsanix.mvvmlib.livedata.LiveDataBus
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.video.adapter.LiveAndChatCommentAdapter
import info.fenridor.bridgingNews.action.video.vm.LiveViewModel
import info.fenridor.bridgingNews.base.MBaseVmFragment
import info.fenridor.bridgingNews.data.bean.video.LivePushBean
import info.fenridor.bridgingNews.goim.data.GOIMBean
import info.fenridor.bridgingNews.service.GOIMService
import info.fenridor.bridgingNews.widget.BottomDecroation
import info.fenridor.custom_view.refresh.RefreshUtils
import kotlinx.android.synthetic.main.fragment_live_room.*

/**
 * Description: 视频直播界面
 */
class LiveRoomFragment : MBaseVmFragment<LiveViewModel>(), RefreshUtils.onRefreshListener {
    // Assigned in initRecyclerView. loadData and both view-model observers read it, so they fail
    // if they run before initView.
    lateinit var utils: RefreshUtils<LivePushBean>
    // 新闻id
    private var newsId = ""

    // One adapter holds both the paged host posts and the pushed items.
    private var mLiveAndChatCommentAdapter = LiveAndChatCommentAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_live_room

    override fun initView() {
        isNeedChangeTheme = false
        arguments?.let {
            // If no "news_id" argument was given, newsId stays "" and that empty id is sent with
            // every request.
            newsId = it.getString("news_id", "")
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        view_recycler.layoutManager = LinearLayoutManager(requireContext())
        view_recycler.addItemDecoration(BottomDecroation(requireContext(), R.color.line, ConvertUtils.dp2px(8f)))
        view_recycler.adapter = mLiveAndChatCommentAdapter

        utils = RefreshUtils(mLiveAndChatCommentAdapter, refreshLayout, this, view_recycler, 1)
        // Runs only after utils is assigned, because loadData reads utils.mNextRequestPage.
        utils.onRefresh()
    }

    override fun registerDataObserve() {
        mViewModel?.run {
            mCompereSays?.observe(this@LiveRoomFragment) {
                utils.success(it)
                // Turning refresh off after each success means a pull cannot reload the list once
                // a page has arrived.
                utils.smartRefreshLayout.setEnableRefresh(false)
            }
            mErrorBean?.observe(this@LiveRoomFragment) { 
                utils.failure()
                errorView(it.code)
            }
        }
        // Each emission is treated as a list of GOIMBean and stays observed for the fragment's
        // lifetime.
        LiveDataBus.getHelper().get("live_push_message")?.observe(this) { 
            val data = arrayListOf<LivePushBean>()
            (it as ArrayList<GOIMBean>).run {
                if (!this.isNullOrEmpty()){
                    this.forEach {goiBean ->
                        if (goiBean.operation.toInt() == 1001){// 直播推送
                            val livePushBean = GsonUtils.fromJson<LivePushBean>(goiBean.message, GsonUtils.getType(LivePushBean::class.java))
                            data.add(livePushBean)
                        }
                    }
                }
                // The parsed items go to index 0 in arrival order, and the list then scrolls to
                // the top so they are visible. An empty batch still calls addData and scrolls.
                mLiveAndChatCommentAdapter.addData(0,data)
                view_recycler.smoothScrollToPosition(0)
            }
        }
    }

    private fun errorView(code: String) {
        // Codes "0" and "1" show the no-network image and "2" the data-error image. Any other code
        // leaves the empty state as it was.
        when(code) {
            "0", "1" -> {
                utils.setEmptyInfo(R.mipmap.img_empty_wifi_error, R.string.no_network)
            }
            "2" -> {
                utils.setEmptyInfo(R.mipmap.img_error_data, R.string.loading_error)
            }
            else -> {}
        }
    }

    override fun initViewModel(): LiveViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[LiveViewModel::class.java]

    override fun loadData() {
        mViewModel?.getCompereSays(newsId,utils.mNextRequestPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the GOIM service singleton when this fragment is destroyed.
        GOIMService.getInstance().stop()
    }

    // Left empty because loading already starts from initView.
    override fun fetchDate() {
    }

    companion object {
        /**
         * 创建新的Fragment
         */
        @JvmStatic
        fun newInstance(id: String) =
            LiveRoomFragment().apply {
                // Stores the id under "news_id", the key initView reads back.
                arguments = Bundle().apply {
                     putString("news_id", id)
                }
            }
    }
}
