/*
 * Drives paged loading of a BaseQuickAdapter list inside a RefreshLayout. It registers itself for
 * pull-to-refresh and load-more, and each event asks onRefreshListener.loadData for the page in
 * mNextRequestPage. The caller must answer with success or failure. success replaces the list
 * after a refresh or appends after a load-more, and it advances the page on non-empty data. It
 * shows the empty view when the first page comes back empty.
 */
package info.fenridor.custom_view.refresh

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import info.fenridor.custom_view.R

class RefreshUtils<T>(
    var mAdapter: BaseQuickAdapter<T, BaseViewHolder>,
    val smartRefreshLayout: RefreshLayout,
    var listener: onRefreshListener? = null,
    val mRecyclerView: RecyclerView,
    initPageNumStart: Int = 0,
    var emptyView:Boolean = true, // 是否开启空白页面 默认开启
    loadMore:Boolean = true, //是否开启加载更多  默认开启
    emptyLayoutId:Int = R.layout.view_empty_layout // 空页面布局
) :
    OnRefreshLoadMoreListener {

    /**
     * The page the next loadData call should fetch. A refresh resets it, and each non-empty result
     * raises it by one.
     */
    var mNextRequestPage: Int = 0
    lateinit var  emptyViews:View
    companion object {
        var PAGE_SIZE: Int = 20
    }

    val INIT_PAGE_NUM: Int

    init {
        INIT_PAGE_NUM = initPageNumStart
        isEnableLoadMore(loadMore)
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setOnRefreshListener(this)
        smartRefreshLayout.setOnLoadMoreListener(this)
        // Keeps the header and footer visible while the empty view is shown.
        mAdapter.setHeaderFooterEmpty(true, true)
        if(emptyView){
            setEmpty(emptyLayoutId)
        }
        mNextRequestPage = initPageNumStart
    }


    interface onRefreshListener {
        fun loadData()
    }

    override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
        mNextRequestPage = INIT_PAGE_NUM
        mAdapter.isUseEmpty(true)
        smartRefreshLayout.setNoMoreData(false)
        listener?.loadData()
    }

    override fun onLoadMore(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
        listener?.loadData()
    }
    //设置是否加载更多
    fun isEnableLoadMore(loadMore:Boolean){
        smartRefreshLayout.setEnableLoadMore(loadMore)
    }
    //设置是否刷新
    fun isRefresh(isRefresh:Boolean){
        smartRefreshLayout.setEnableRefresh(isRefresh)
    }
    //配置空页面效果
    fun setEmpty(layoutId:Int = R.layout.view_empty_layout){
        emptyView = true
        // Inflated against the RecyclerView's parent to get layout parameters, so the RecyclerView
        // must sit inside a ViewGroup.
        emptyViews = LayoutInflater.from(smartRefreshLayout.context).inflate(layoutId,mRecyclerView.parent as ViewGroup, false)
        mAdapter.setEmptyView(emptyViews)
        // Attached but switched off. onRefresh(refreshLayout), success on an empty first page, and
        // failure switch it on.
        mAdapter.isUseEmpty(false)
    }

    //自定义空白页面信息
    fun setEmptyInfo(imageRes: Int,textRes:Int){
        // emptyViews is assigned in setEmpty, which also sets this flag.
        if(emptyView){
            emptyViews.findViewById<ImageView>(R.id.imgEmpty).setImageDrawable(
                getMyDrawable(emptyViews.context, imageRes)
            )
            emptyViews.findViewById<TextView>(R.id.tvEmptyText).setText(emptyViews.context.getString(textRes))
        }
    }

    /**
     * 调用刷新组件，获取并处理刷新数据
     * @param clear 是否要清除原本的数据，默认为false
     */
    fun onRefresh(clear: Boolean = false) {
        if (clear) mAdapter.setNewData(arrayListOf())
        // autoRefresh plays the refresh animation and ends in onRefresh(refreshLayout), which
        // resets the page and calls loadData.
        smartRefreshLayout.autoRefresh()
    }

    /**
     * 调用刷新组件，获取并处理刷新数据
     * @param data 外部传输的List数据
     * @param finishLoadMoreWithNoMoreData 是否设置无更多数据（禁用上拉加载功能）
     */
    fun success(data: List<T>?,
                finishLoadMoreWithNoMoreData: Boolean = true,
                imageRes: Int = R.mipmap.img_empty_data,
                textRes: Int = R.string.load_empty_str) {
        //设置RecyclerView的数据
        if (smartRefreshLayout.state == RefreshState.Refreshing) {//刷新
            // The refreshing state tells a refresh answer from a load-more answer: the first
            // replaces the list and the second appends.
            smartRefreshLayout.finishRefresh(100)
            mAdapter.setNewData(data)
        } else {//加载
            smartRefreshLayout.finishLoadMore()
            data?.let { mAdapter.addData(data) }
        }
        if (!data.isNullOrEmpty()) {
            mNextRequestPage++
        } else {
            // Example with a start page of 0: a refresh that returns nothing leaves the page at 0
            // and shows the empty view. An empty load-more after one full page finds the page at 1
            // and only ends loading.
            if (mNextRequestPage == INIT_PAGE_NUM) {
                mAdapter.isUseEmpty(true)
                setEmptyInfo(imageRes, textRes)
            }
            if (finishLoadMoreWithNoMoreData) smartRefreshLayout.finishLoadMoreWithNoMoreData() //将不会再次触发加载更多事件
        }
    }

    private fun getMyDrawable(context: Context, imageRes: Int): Drawable? {
        return ContextCompat.getDrawable(context, imageRes)
    }

    /**
     * 调用刷新组件，处理错误返回
     */
    fun failure() {
        // A failed refresh clears the list and shows the empty view. A failed load-more keeps the
        // loaded items and marks loading as failed. Both pass noMoreData as false, so loading can
        // continue.
        if (smartRefreshLayout.state == RefreshState.Refreshing || smartRefreshLayout.state == RefreshState.RefreshFinish) {
            smartRefreshLayout.finishRefresh(100, true, false) //没有更多数据isNoMoreData传false
            mAdapter.setNewData(arrayListOf())
            mAdapter.isUseEmpty(true)
        } else smartRefreshLayout.finishLoadMore(100, false, false)
    }



}
