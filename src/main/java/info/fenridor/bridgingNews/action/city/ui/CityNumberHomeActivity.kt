/*
 * Shows one city number's news as a paged, pull-to-refresh list and lets the user follow or
 * unfollow entries from it. launch puts the id in the intent, and fetchData copies it into the
 * view model before asking for a page. refreshUtils tracks which page comes next. Page results
 * from newslist go to refreshUtils.success, and failures of getNewsList go to
 * refreshUtils.failure. Tapping a saved-news row opens that story through JumpHelper.
 */
package info.fenridor.bridgingNews.action.city.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.city.vm.CityNumberHomeViewModel
import info.fenridor.bridgingNews.action.me.adapter.CityNumberNewsSmallListAdapter
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.city.MultiCityNumberHomeNews
import info.fenridor.bridgingNews.data.bean.me.NewsSaveBean
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.utils.DialogUtil
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.custom_view.refresh.RefreshUtils
import kotlinx.android.synthetic.main.activity_city_number_home.*

/**
 * 城市号-首页頁面
 */
class CityNumberHomeActivity : MBaseVmActivity<CityNumberHomeViewModel>(),
    RefreshUtils.onRefreshListener {

    companion object {
        /**
         * Starts this screen for a city number. The id travels as the "id" extra that fetchData
         * reads back, so both keys must stay equal.
         */
        fun launch(context: Context, id: String) {
            val intent = Intent(context, CityNumberHomeActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    lateinit var adapter: CityNumberNewsSmallListAdapter
    // Holds the paging state for the list: it keeps the next page number and takes the success or
    // failure results for the adapter and the refresh layout.
    lateinit var refreshUtils: RefreshUtils<MultiCityNumberHomeNews>

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }

    override fun initViewModel(): CityNumberHomeViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(CityNumberHomeViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        back.setOnClickListener { finish() }
        adapter =
            CityNumberNewsSmallListAdapter(arrayListOf<MultiCityNumberHomeNews>())
        // Called with the row position, its item and a callback. Users who are not logged in send
        // no request.
        adapter.onFollowListener = { pos, data, block ->
            if (UserUtil.isLogin()) {
                // foucs true means the item is already followed, so the tap unfollows it; false or
                // null follows it. A null id is sent as an empty string.
                if (data.foucs == true) {
                    mViewModel?.followCancel(pos, data.id ?: "")
                } else
                    mViewModel?.followCityNumber(pos, data.id ?: "")
                // The row callback gets true once the request is sent (it flips foucs, so it comes
                // after the choice above). It gets false when the user is not logged in, and the
                // login dialog opens instead.
                block?.invoke(true)
            } else {
                block?.invoke(false)
                DialogUtil.showLogin(this)
            }
        }
        // This activity is passed in as the refresh listener.
        refreshUtils = RefreshUtils(
                adapter,
                refreshLayout,
                this, list_city_news
        )
        list_city_news.layoutManager = LinearLayoutManager(this)
        list_city_news.adapter = adapter
        // Only rows whose payload is a NewsSaveBean react to taps. Any other payload type falls
        // through the when and does nothing.
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as MultiCityNumberHomeNews
            val dp = data.data
            when (dp) {
                is NewsSaveBean -> {
                    val bean = dp.data
                    // Only storyType and id are copied into a fresh News, and that News is what
                    // the jump receives. Both fields stay null if the bean has no data.
                    val news = News()
                    news.storyType = bean?.storyType
                    news.id = bean?.id
                    JumpHelper.jump(this@CityNumberHomeActivity, news)
                }
            }
        }
    }

    override fun fetchData() {
        // ids must be set before loadData so the first page request uses this city number's id.
        mViewModel?.ids = intent.getStringExtra("id") ?: ""
        mViewModel?.loadData(refreshUtils.mNextRequestPage)
    }

    override fun registerDataObserve() {
        mViewModel?.newslist?.observe(this, Observer {
            refreshUtils.success(it)
        })
        mViewModel?.mErrorBean?.observe(this, Observer {
            // Errors from other calls, such as follow requests, are ignored here, so they do not
            // end the list's loading state.
            if (it.method == "getNewsList") refreshUtils.failure()
        })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_city_number_home
    }

    // Requests whatever page refreshUtils currently reports as next, using the ids set in
    // fetchData.
    override fun loadData() {
        mViewModel?.loadData(refreshUtils.mNextRequestPage)
    }
}
