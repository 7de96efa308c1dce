/*
 * Shows the comments for one news item. It combines pages of stored comments loaded through
 * LiveViewModel with live messages pushed over the LiveDataBus channel "live_push_message".
 * newInstance stores the id in the arguments, and initView reads it back and builds the list and
 * its RefreshUtils, with this fragment as the refresh listener. loadData requests the next page
 * for that id. Once a comment list has arrived, pull-down refresh is switched off. Pushed messages
 * with operation 1000 are then decoded from JSON and inserted at the top of the list.
 */
package info.fenridor.bridgingNews.action.video.ui.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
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
import info.fenridor.bridgingNews.widget.BottomDecroation
import info.fenridor.custom_view.refresh.RefreshUtils
import kotlinx.android.synthetic.main.fragment_live_chat.*

class LiveChatFragment : MBaseVmFragment<LiveViewModel>(), RefreshUtils.onRefreshListener {
    lateinit var utils: RefreshUtils<LivePushBean>
    private val mLiveAndChatCommentAdapter = LiveAndChatCommentAdapter()
    private var newsId = ""

    override fun initView() {
        isNeedChangeTheme = false
        // A missing bundle or key leaves newsId empty, and loadData sends it as it is.
        arguments?.let { newsId = it.getString("news_id", "") }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        view_recycler.layoutManager = LinearLayoutManager(requireContext())
        view_recycler.addItemDecoration(
            BottomDecroation(
                requireContext(),
                R.color.line,
                ConvertUtils.dp2px(8F)
            )
        )
        view_recycler.adapter = mLiveAndChatCommentAdapter
        // utils is lateinit and both observers call it, so it must be created here before
        // onRefresh starts the first request.
        utils = RefreshUtils(mLiveAndChatCommentAdapter, refreshLayout, this, view_recycler, 1)
        utils.onRefresh()
    }

    override fun registerDataObserve() {
        mViewModel?.also {
            it.mLiveComments?.observe(this, { list ->
                utils.success(list)
                // Refresh is disabled after every comment list arrives. From then on, new items
                // appear at the top only through the push channel below.
                utils.smartRefreshLayout.setEnableRefresh(false)
            })
            it.mErrorBean?.observe(this, { error ->
                utils.failure()
                errorView(error.code)
            })
        }
        //广播消息
        LiveDataBus.helper.get("live_push_message")?.observe(this, Observer {
            val datas = ArrayList<LivePushBean>()
            // The payload is cast unchecked to a list of GOIMBean. Only entries whose operation
            // equals 1000 are decoded as LivePushBean; all other entries are skipped.
            val liveDatas = it as ArrayList<GOIMBean>
            if (liveDatas.isNotEmpty()) {
                liveDatas.forEach {
                    if (it.operation.toInt() == 1000) {
                        val data: LivePushBean = GsonUtils.fromJson(
                            it.message,
                            GsonUtils.getType(LivePushBean::class.java)
                        )
                        datas.add(data)
                    }
                }
            }
            // The decoded batch is inserted at index 0 in arrival order, and the list scrolls to
            // it. An empty batch still triggers the scroll.
            mLiveAndChatCommentAdapter.addData(0, datas)
            view_recycler.smoothScrollToPosition(0)
        })
    }

    private fun errorView(code: String) {
        // Codes "0" and "1" show the no-network empty view, and "2" shows the loading-error one.
        // Other codes change nothing.
        when (code) {
            "0", "1" -> utils.setEmptyInfo(
                R.mipmap.img_empty_wifi_error,
                R.string.no_network
            )
            "2" -> utils.setEmptyInfo(R.mipmap.img_error_data, R.string.loading_error)
        }
    }

    override fun initViewModel(): LiveViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LiveViewModel::class.java)

    override fun getLayoutId() = R.layout.fragment_live_chat

    override fun loadData() {
        mViewModel?.getLiveComments(newsId, utils.mNextRequestPage)
    }

    companion object {
        @JvmStatic
        fun newInstance(id: String) =
            LiveChatFragment().apply {
                arguments = Bundle().apply {
                    // The key must match "news_id", which initView reads; with any other key,
                    // newsId would stay empty.
                    putString("news_id", id)
                }
            }
    }

    override fun fetchDate() {
    }
}
