/*
 * Hosts a two-tab pager of CityNumberNewsListFragment, "Follow" with type 0 and "Recommend" with
 * type 1, plus an apply button. The column list and fragment list are parallel by index and handed
 * to CityNumberPagerAdapter before the sliding tab bar is bound to the pager. Selecting a tab
 * calls fetchDate on the fragment at the same index. For a logged-in user the apply button queries
 * the application state, and the observer opens either the state screen or the apply screen.
 */
package info.fenridor.bridgingNews.action.city.ui.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.flyco.tablayout.listener.OnTabSelectListener
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.city.adapter.CityNumberPagerAdapter
import info.fenridor.bridgingNews.action.city.ui.ApplyActivity
import info.fenridor.bridgingNews.action.city.ui.CityStateActivity
import info.fenridor.bridgingNews.action.city.vm.CityNumberNewsListViewModel
import info.fenridor.bridgingNews.base.MBaseVmFragment
import info.fenridor.bridgingNews.data.bean.city.CityColumn
import info.fenridor.bridgingNews.utils.DialogUtil
import info.fenridor.bridgingNews.utils.UserUtil
import kotlinx.android.synthetic.main.fragment_city_number.*

/**
 * 首页热点城市号，同城新闻界面
 */
class CityNumberFragment() : MBaseVmFragment<CityNumberNewsListViewModel>() {
    private lateinit var pagerAdapter: CityNumberPagerAdapter
    // Titles and type ids line up by index with cityFragments, so both lists must keep the same
    // order.
    private val cityColumn: ArrayList<CityColumn> = arrayListOf(
        CityColumn("Follow", 0),
        CityColumn("Recommend", 1),
    )
    private val cityFragments: ArrayList<CityNumberNewsListFragment> = arrayListOf(
            CityNumberNewsListFragment.newInstance(0), CityNumberNewsListFragment.newInstance(1)
    )

    override fun getLayoutId() = R.layout.fragment_city_number

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) = CityNumberFragment().apply {
            arguments = Bundle()
        }
    }

    override fun fetchDate() {

    }

    override fun initView() {
        pagerAdapter = CityNumberPagerAdapter(childFragmentManager)
        pagerAdapter.mCityColumns = cityColumn
        pagerAdapter.mCityFragments = cityFragments
        view_pager.adapter = pagerAdapter
        // The tab bar is bound only after the pager has its adapter, columns and fragments.
        city_sliding_table.setViewPager(view_pager)

        tv_apply.setOnClickListener {
            if (UserUtil.isLogin()) {
                mViewModel?.selectState()
            } else {
                DialogUtil.showLogin(requireContext())
            }
        }
        // Starts on the Recommend tab at index 1; the select listener is attached afterwards, so
        // this first selection does not reach it.
        city_sliding_table.currentTab = 1
        city_sliding_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // position indexes cityFragments directly, so the tab count must not exceed the
                // list size.
                cityFragments[position].fetchDate()
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    override fun initViewModel(): CityNumberNewsListViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CityNumberNewsListViewModel::class.java)
    }

    override fun registerDataObserve() {
        mViewModel?.cityStateList?.observe(this, { result ->
            if (result.isNotEmpty()) {
                // Only the first record is used, and its checkType and enterType are passed along
                // with it; a null first element falls through to the apply screen.
                var info = result?.get(0)
                if (info != null) {
                    CityStateActivity.newInstance(requireContext(), info.checkType, info.enterType, info)
                } else {
                    ApplyActivity.newInstance(requireContext())
                }
            } else {
                ApplyActivity.newInstance(requireContext())
            }
        })
    }
}
