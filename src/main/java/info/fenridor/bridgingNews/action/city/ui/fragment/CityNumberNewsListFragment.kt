/*
 * Shows a paged news list for one type and connects the adapter's buttons to view model actions.
 * newInstance stores the type in the arguments, and initView copies it to the view model and the
 * adapter. initView also builds a RefreshUtils over the refresh layout and the RecyclerView. Each
 * onResume calls fetchDate, which checks login state and type and either shows a login prompt or
 * starts a refresh. loadData then requests the next page. Observers pass loaded pages and errors
 * to RefreshUtils and update single rows from "action|position|value" strings published in
 * operateResult.
 */
package info.fenridor.bridgingNews.action.city.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.ext.setVisible
import com.lorsanix.mvvmlib.ext.showShort
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.city.adapter.CityNumberNewsListAdapter
import info.fenridor.bridgingNews.action.city.vm.CityNumberNewsListViewModel
import info.fenridor.bridgingNews.base.MBaseVmFragment
import info.fenridor.bridgingNews.data.bean.city.MultiCityNumberNews
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.utils.DialogUtil
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.bridgingNews.utils.coverStringToInt
import info.fenridor.bridgingNews.widget.popupview.CustomShareView
import info.fenridor.custom_view.refresh.RefreshLayout
import info.fenridor.custom_view.refresh.RefreshUtils

/**
 * 城市号新闻
 */
class CityNumberNewsListFragment : MBaseVmFragment<CityNumberNewsListViewModel>(true),
    RefreshUtils.onRefreshListener {
    private lateinit var adapter: CityNumberNewsListAdapter
    /**
     * Holds the paging state: loadData reads mNextRequestPage from it to choose the page to
     * request. It also owns the list's success, failure and empty-info display.
     */
    private lateinit var refreshUtils: RefreshUtils<MultiCityNumberNews>

    override fun getLayoutId(): Int {
        return R.layout.fragment_city_number_news_list
    }

    companion object {
        /**
         * The type is read back under the same "type" key in initView, so the two keys must match.
         */
        fun newInstance(type: Int): CityNumberNewsListFragment {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = CityNumberNewsListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initViewModel(): CityNumberNewsListViewModel {
        // NewInstanceFactory builds the view model through its no-argument constructor, and the
        // instance is scoped to this fragment.
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            CityNumberNewsListViewModel::class.java
        )
    }

    override fun initView() {
        // If there are no arguments, the type falls back to 0, which is the type that shows the
        // login prompt while logged out.
        mViewModel?.type = arguments?.getInt("type") ?: 0
        adapter = CityNumberNewsListAdapter(mutableListOf())
        refreshUtils = RefreshUtils(
            adapter,
            requireView().findViewById(R.id.refreshLayout),
            this,
            requireView().findViewById(R.id.list_city_news)
        )
        // This reads the view model's type, so it must run after the line above sets it.
        adapter.type = mViewModel?.type ?: 0
        // Only fav == true counts as collected, so a null fav leads to collect rather than
        // unCollect.
        adapter.onCollectClickListener = { position, data ->
            if (!UserUtil.isLogin()) {
                DialogUtil.showLogin(requireContext())
            } else if (data.fav == true) {
                mViewModel?.unCollect(position, data)
            } else {
                mViewModel?.collect(position, data)
            }
        }
        adapter.onLikeClickListener = { position, view, data ->
            if (!UserUtil.isLogin()) {
                DialogUtil.showLogin(requireContext())
            } else {
                mViewModel?.like(position, data)
            }
        }
        adapter.onShareClickListener = { position, view, data ->
            share(data)
        }
        // subFlag decides the action: true cancels the follow and false follows. When logged out,
        // only the login dialog is shown.
        adapter.onFollowClickListener = { position, view, data ->
            if (!UserUtil.isLogin()) {
                DialogUtil.showLogin(requireContext())
            } else if (data.subFlag) {
                mViewModel?.followCancel(position, data)
            } else {
                mViewModel?.followCityNumber(position, data)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.list_city_news).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.list_city_news).layoutManager =
            LinearLayoutManager(context)
        // When the user is logged in, the sign-in button does nothing.
        requireView().findViewById<TextView>(R.id.sign_in_btn).setOnClickListener {
            if (!UserUtil.isLogin()) {
                run { DialogUtil.showLogin(requireContext()) }
            }
        }
    }

    /**
     * A null news item is ignored. The title is used as both the share title and the description.
     */
    private fun share(news: News?) {
        if (news != null) {
            val web = UMWeb(news.url)
            // A null or empty image_url falls back to the bundled default logo as the thumbnail.
            if (!TextUtils.isEmpty(news.image_url ?: "")) {
                web.setThumb(UMImage(requireActivity(), news.image_url ?: ""))
            } else {
                web.setThumb(
                    UMImage(
                        requireActivity(),
                        R.drawable.icon_default_logo
                    )
                )
            }
            web.title = news.title
            web.description = news.title
            CustomShareView.showShare(requireActivity(), web, type = 1)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a login or logout made elsewhere shows up when the user
        // returns.
        fetchDate()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * 判断是否需要登录
     * 未登录时, type 为 0 显示登录提示, type 为 1 直接刷新
     */
    override fun fetchDate() {
        // Logged out with type 0: the prompt is shown and no refresh starts. Logged out with type
        // 1: the prompt is hidden and a refresh starts.
        if (UserUtil.isLogin()) {
            requireView().findViewById<LinearLayout>(R.id.layout_not_login).setVisible(false)
            requireView().findViewById<RefreshLayout>(R.id.refreshLayout).autoRefresh()
        } else {
            requireView().findViewById<LinearLayout>(R.id.layout_not_login)
                .setVisible(mViewModel?.type == 0)
            if (mViewModel?.type == 1) {
                requireView().findViewById<RefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
    }

    override fun registerDataObserve() {
        mViewModel?.newsList?.observe(this, Observer {
            refreshUtils.success(it, textRes = R.string.unfollow)
        })
        mViewModel?.mErrorBean?.observe(this, Observer {
            refreshUtils.failure()
            errorView(it.code)
        })
        mViewModel?.operateResult?.observe(this, Observer {
            val data = it?.split("|")
            // Example: "like|2|true" splits into three parts, so row 2 is marked liked and its
            // count rises by one. Strings with any other number of parts are ignored.
            if (data?.size == 3) {
                val position = data[1].coverStringToInt()
                when (data[0]) {
                    "collect" -> {
                        val isCollect = data[2] == "true"
                        // The row's data is cast to News and changed in place, then assigned back
                        // to the same row.
                        val news = adapter.data[position].data as News
                        news.fav = isCollect
                        adapter.data[position].data = news
                    }
                    "like" -> {
                        val like = data[2] == "true"
                        val news = adapter.data[position].data as News
                        news.newlike = like
                        // A null like_num counts as 0, so unliking such a row stores -1.
                        news.like_num = if (like) {
                            (news.like_num ?: 0) + 1
                        } else {
                            (news.like_num ?: 0) - 1
                        }
                        adapter.data[position].data = news
                    }
                    "follow" -> {
                        val follow = data[2] == "true"
                        val news = adapter.data[position].data as News
                        // Only a true result flips subFlag. A false result leaves the row as it
                        // was.
                        if (follow) {
                            news.subFlag = !news.subFlag
                            showShort(data[3])
                            Logger.e("这里当前的状态===" + data[3])
                        }
                        adapter.data[position].data = news
                    }
                }
            }
        })
    }

    private fun errorView(code: String) {
        // Codes "0" and "1" both show the network-error empty view, and "2" shows the data-error
        // view. Any other code changes nothing beyond the failure already reported.
        when (code) {
            "0",
            // 网络请求错误
            "1" -> refreshUtils.setEmptyInfo(
                R.mipmap.img_empty_wifi_error,
                R.string.no_network
            )
            // 数据错误
            "2" -> refreshUtils.setEmptyInfo(
                R.mipmap.img_error_data,
                R.string.loading_error
            )
        }
    }

    override fun loadData() {
        if (UserUtil.isLogin()) {
            requireView().findViewById<LinearLayout>(R.id.layout_not_login).setVisible(false)
            // Requests the page that RefreshUtils tracks as next.
            mViewModel?.loadData(refreshUtils.mNextRequestPage)
        } else {
            if (mViewModel?.type == 1) {
                mViewModel?.loadData(refreshUtils.mNextRequestPage)
            } else {
                requireView().findViewById<LinearLayout>(R.id.layout_not_login).setVisible(true)
                // Passing null to success ends the refresh with no rows, so a type 0 list stays
                // empty behind the login prompt.
                refreshUtils.success(null)
            }
        }
    }
}
