/*
 * Shows one public-service column as a pull-to-refresh, load-more news list. Arguments written by
 * newInstance are read back in initView, which then wires the adapter and a RefreshUtils helper
 * around view_recycler and refreshLayout and starts a refresh. loadData asks the view model for
 * the page held in utils.mNextRequestPage. Results and errors come back through the LiveData
 * observed in registerDataObserve and are passed to utils as success or failure.
 */
package info.fenridor.bridgingNews.action.service.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.service.adapter.ServiceChildColumnAdapter
import info.fenridor.bridgingNews.action.service.vm.ServiceChildColumnListViewModel
import info.fenridor.bridgingNews.base.MBaseVmFragment
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.data.bean.service.ServiceColumn
import info.fenridor.custom_view.load.CustomLoadMoreView
import info.fenridor.custom_view.refresh.RefreshUtils
import kotlinx.android.synthetic.main.fragment_service_child_column.*

/**
 * 公共服务 栏目内容
 */
class ServiceChildColumnFragment :
    MBaseVmFragment<ServiceChildColumnListViewModel>(),
    RefreshUtils.onRefreshListener {

    // One adapter per fragment; its columnName is set from the arguments before the first refresh.
    private val mServiceChildColumnAdapter = ServiceChildColumnAdapter()

    private var mServiceColumn: ServiceColumn? = null
    private var position: Int? = null
    private var columnName = ""

    // Assigned only in initRecyclerView, yet read by loadData and by the observers, so none of
    // them may run before initView.
    lateinit var utils: RefreshUtils<News>


    companion object {
        @JvmStatic
        fun newInstance(
            serviceColumn: ServiceColumn,
            position: Int,
            columnName: String) : ServiceChildColumnFragment {
            // The bundle keys used here must match the ones initView reads back.
            val fragment = ServiceChildColumnFragment()
            val bundle = Bundle().apply {
                putParcelable("service_column", serviceColumn)
                putInt("position", position)
                putString("column_name", columnName)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_service_child_column

    override fun initViewModel(): ServiceChildColumnListViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ServiceChildColumnListViewModel::class.java)
    }

    private fun initRecyclerView() {
        mServiceChildColumnAdapter.setLoadMoreView(CustomLoadMoreView())
        view_recycler?.adapter = mServiceChildColumnAdapter
        view_recycler?.layoutManager = LinearLayoutManager(context)
        // columnName must already hold the argument value here, which is why initView parses the
        // arguments before calling initRecyclerView.
        mServiceChildColumnAdapter.columnName = columnName
        utils = RefreshUtils<News>(mServiceChildColumnAdapter,
            refreshLayout, this, view_recycler)

        //刷新一次
        utils.onRefresh()
    }

    override fun initView() {
        arguments?.let {
            mServiceColumn = it.getParcelable("service_column")
            position = it.getInt("position")
            // A missing or null column_name gives an empty string, so columnName is never null.
            columnName = it.getString("column_name", "")
        }
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        this.showBarColor(R.color.btn_blue)
    }


    override fun fetchDate() {
    }

    override fun registerDataObserve() {
        mViewModel?.run {
            // Only the first element of the emitted list is used, and its list of items, possibly
            // null, is passed to utils.success.
            mNewsListDatas.observe(this@ServiceChildColumnFragment, Observer {
                val mNewsListBean = it?.get(0)
                utils.success(mNewsListBean?.list)
            })

            // The refresh is first closed as failed, and then the empty-view image and text are
            // chosen from the error code.
            mErrorBean.observe(this@ServiceChildColumnFragment, Observer {
                utils.failure()
                errorView(it.code)
            })
        }
    }

    // Codes "0" and "1" both show the no-network image and text, and "2" shows the data-error
    // pair; any other code, for example "3", leaves the empty view unchanged.
    private fun errorView(code: String) {
        when(code) {
            "0"-> utils.setEmptyInfo(R.mipmap.img_empty_wifi_error, R.string.no_network)
            "1"-> utils.setEmptyInfo(R.mipmap.img_empty_wifi_error, R.string.no_network)
            "2"-> utils.setEmptyInfo(R.mipmap.img_error_data, R.string.loading_error)
        }
    }

    // Fetches one page of this column: the id comes from the argument column, or an empty string
    // when it is missing, and the page number comes from utils.
    override fun loadData() {
        mViewModel?.serviceGetNewsColumnData(mServiceColumn?.columnId ?: "",
            utils.mNextRequestPage)
    }

}
