/*
 * Shows the news channels as a ViewPager of NewsPagerAdapter pages linked to a sliding tab bar,
 * all built over one shared list of NewsColumn. fetchDate asks the view model for columns, and
 * their observer passes them to ChannelHandler's saveServer instead of showing them.
 * ChannelHandler's allChannel LiveData then refills the shared list in place and refreshes the
 * pager and tabs, while currentChannel chooses which tab is selected. A LiveDataBus event jumps to
 * the column whose appColumnType is "1". The observers rely on initAdapter having given the
 * adapter this same list instance, so the list is edited and never reassigned.
 */
package info.fenridor.bridgingNews.action.news.ui.fragment

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import androidx.lifecycle.ViewModelProvider
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lxj.xpopup.XPopup
import com.lorsanix.mvvmlib.livedata.LiveDataBus
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.adapter.NewsPagerAdapter
import info.fenridor.bridgingNews.action.news.ui.ChannelActivity
import info.fenridor.bridgingNews.action.news.ui.NewsSearchActivity
import info.fenridor.bridgingNews.action.news.ui.extra.ChannelHandler
import info.fenridor.bridgingNews.action.news.vm.NewsViewModel
import info.fenridor.bridgingNews.base.MBaseVmFragment
import info.fenridor.bridgingNews.data.bean.news.NewsColumn
import info.fenridor.bridgingNews.widget.popupview.CustomLaunchThirdAppView
import kotlinx.android.synthetic.main.fragment_news.*

/**
 * @description : 新闻页
 */
class NewsFragment : MBaseVmFragment<NewsViewModel>(), ViewPager.OnPageChangeListener, OnTabSelectListener {

    private var mNewsPagerAdapter: NewsPagerAdapter? = null

    // Read once at construction from the subscribed channels, or empty if there are none; the
    // adapter holds this same instance.
    var mNewsColumns = ChannelHandler().subscribedChannel() ?: ArrayList()

    var mCustomLaunchThirdAppView: CustomLaunchThirdAppView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }

    override fun initView() {
        initAdapter()
        channel_more.setOnClickListener {
            ChannelActivity.newInstance(requireContext())
        }
        // 点击搜索按钮
        iv_search.setOnClickListener {
            NewsSearchActivity.startActivity(it.context)
        }

        // 弹出启动第三方应用的窗口
        iv_web.setOnClickListener {
            // The popup is built on the first tap and reused on later taps.
            if (null == mCustomLaunchThirdAppView) {
                mCustomLaunchThirdAppView = XPopup.Builder(requireActivity())
                    .asCustom(CustomLaunchThirdAppView(requireActivity())) as CustomLaunchThirdAppView
            }

            mCustomLaunchThirdAppView?.show()
        }

    }

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.white)
    }


    override fun registerDataObserve() {
        mViewModel?.mNewsColumns?.observe(this, {
            // Server columns only go to ChannelHandler; the tabs change through the allChannel
            // observer below.
            ChannelHandler.handler.saveServer(it as ArrayList<NewsColumn>)
        })

        LiveDataBus.helper.get("jump_to_special_column")?.observe(this, {
            if (it == "jump_to_special_column") {
                val specialColumn = mNewsColumns.find { it.appColumnType == "1" } ?: return@observe

                val position = mNewsColumns.indexOf(specialColumn)
                // Skips index 0 and the tab already shown: with the special column at index 3 and
                // tab 1 shown, the tab moves to 3; at index 0 nothing changes.
                if (position != 0 && position !=  news_sliding_table.currentTab) {
                    news_sliding_table.currentTab = position
                }
            }
        })
        ChannelHandler.handler.allChannel.observe(this) { channel ->
            mNewsColumns.clear()
            mNewsColumns.addAll(channel)
            mNewsPagerAdapter?.notifyDataSetChanged()
            news_sliding_table.notifyDataSetChanged()
        }

        ChannelHandler.handler.currentChannel.observe(this) { channel ->
            var currentPos = 0
            channel?.run {
                // Uses the index of the column with the same columnId; if none matches, it keeps
                // the current tab when it is still in range, otherwise the last index (5 columns
                // with tab 7 shown gives 4). A null channel leaves position 0.
                currentPos = mNewsColumns.find { column -> column.columnId == channel.columnId }?.let {
                    mNewsColumns.indexOf(it)
                } ?: if (news_sliding_table.currentTab < mNewsColumns.size) {
                    news_sliding_table.currentTab
                } else {
                    mNewsColumns.size - 1
                }
            }

            // The chosen tab is set 100 ms later and without animation.
            news_sliding_table.postDelayed(
                {
                    news_sliding_table.setCurrentTab(currentPos, false)
                }, 100
            )
        }

    }

    override fun showLoading(message: String) {
    }

    override fun showError(message: String) {
    }

    override fun dismissLoading() {
    }

    override fun showSuccess(message: String) {
    }

    //  获取数据
    override fun fetchDate() {
        mViewModel?.getNewsColumn()
    }

    override fun initViewModel(): NewsViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            NewsViewModel::class.java
        )
    }

    private fun initAdapter() {
        // With no subscribed channels, a "Top News" column with an empty columnId is added so the
        // pager has one page.
        if (mNewsColumns.isEmpty()) {
            mNewsColumns.add(
                0,
                NewsColumn().apply {
                    columnId = ""
                    name = "Top News"
                    isShow = 1
                    appInfoId = "572"
                }
            )

        }
        mNewsPagerAdapter = NewsPagerAdapter(childFragmentManager)
        // Passed by reference; later edits to mNewsColumns reach the adapter.
        mNewsPagerAdapter!!.mNewsColumns = mNewsColumns
        view_pager.adapter = mNewsPagerAdapter
        view_pager.addOnPageChangeListener(this)
        news_sliding_table.setViewPager(
            view_pager
        )

        news_sliding_table.setOnTabSelectListener(this)
        // Starts on the first tab without animation.
        news_sliding_table.setCurrentTab(0, false)
    }


    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onTabSelect(position: Int) {
    }

    override fun onTabReselect(position: Int) {
        
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the bus entry for this key when the fragment is destroyed.
        LiveDataBus.helper.remove("jump_to_special_column")
    }

    companion object {
        @JvmStatic
        fun newInstance(newsColumn: NewsColumn, position: Int): NewsFragment {
            val newsFragment = NewsFragment()
            val bundle = Bundle()
            bundle.putParcelable("news_column", newsColumn)
            bundle.putInt("position", position)
            newsFragment.arguments = bundle
            return newsFragment
        }
    }


}
