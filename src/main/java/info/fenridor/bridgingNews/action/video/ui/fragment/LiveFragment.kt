/*
 * Shows a paged, pull-to-refresh list of live items. RefreshUtils owns the paging state. It is
 * wired to the adapter, the RefreshLayout and this fragment as its listener, and loadData asks the
 * view model for page mNextRequestPage. Results from mLiveListBeans go to utils.success. Errors
 * from mErrorBean go to utils.failure and then to an empty-state picture chosen by error code.
 * Both observers use utils, so they must not receive data before initView has assigned it.
 */
package info.fenridor.bridgingNews.action.video.ui.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.video.adapter.LiveMultiListAdapter
import info.fenridor.bridgingNews.action.video.vm.LiveViewModel
import info.fenridor.bridgingNews.base.MBaseVmFragment
import info.fenridor.bridgingNews.data.bean.video.LiveListBean
import info.fenridor.bridgingNews.widget.BottomDecroation
import info.fenridor.custom_view.refresh.RefreshLayout
import info.fenridor.custom_view.refresh.RefreshUtils

/**
 * 直播页面
 */
class LiveFragment: MBaseVmFragment<LiveViewModel>(),RefreshUtils.onRefreshListener {
    /**
     * The adapter starts with null data and is filled only through RefreshUtils.
     */
    private  var mLiveMultiListAdapter= LiveMultiListAdapter(null)
    /**
     * This is assigned in initRecyclerView. Any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var utils:RefreshUtils<LiveListBean>
    companion object{
        fun newInstance(): LiveFragment {
            return LiveFragment().apply {
                arguments = Bundle()
            }
        }
    }
    /**
     * This is left empty because requests go through loadData, which RefreshUtils drives.
     */
    override fun fetchDate() {
    }

    override fun initView() {
       initRecyclerView()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.view_recycler).layoutManager=LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.view_recycler).addItemDecoration(
            BottomDecroation(requireContext(),
                R.color.color_f5f5f5,
                ConvertUtils.dp2px(8f)
            )
        )
        requireView().findViewById<RecyclerView>(R.id.view_recycler).adapter=mLiveMultiListAdapter
        utils= RefreshUtils(mLiveMultiListAdapter, requireView().findViewById<RefreshLayout>(R.id.refreshLayout),
            this, requireView().findViewById<RecyclerView>(R.id.view_recycler) ,1)
        // This starts the first refresh as soon as the list is set up.
        utils.onRefresh()
    }

    override fun registerDataObserve() {
        mViewModel?.mLiveListBeans?.observe(this){
            utils.success(it)
        }
        mViewModel?.mErrorBean?.observe(this){
            utils.failure()
            errorView(it.code)
        }
    }
    private fun errorView(code: String) {
        // Codes "0" and "1" show the no-network state, and "2" shows the loading-error state. Any
        // other code leaves the empty info unchanged.
        when(code){
            "0","1"->{
                utils.setEmptyInfo(R.mipmap.img_empty_wifi_error,R.string.no_network)
            }
            "2"->{
                utils.setEmptyInfo(R.mipmap.img_error_data,R.string.loading_error)
            }
        }
    }
    override fun initViewModel(): LiveViewModel {
        return  ViewModelProvider(this,ViewModelProvider.NewInstanceFactory()).get(LiveViewModel::class.java)
    }

    override fun getLayoutId(): Int {
       return R.layout.fragment_live
    }

    override fun loadData() {
        // The page number comes from RefreshUtils, which tracks the next page between refreshes
        // and load-mores.
        mViewModel?.getLiveList(utils.mNextRequestPage)
    }
}
