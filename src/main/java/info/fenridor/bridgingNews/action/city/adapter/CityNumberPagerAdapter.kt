/*
 * Supplies a state-keeping ViewPager with one page per city column. The caller assigns
 * mCityColumns and mCityFragments, the page count and titles come from the columns, and each
 * page's fragment is chosen by its column's type.
 */
package info.fenridor.bridgingNews.action.city.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import info.fenridor.bridgingNews.action.city.ui.fragment.CityNumberNewsListFragment
import info.fenridor.bridgingNews.action.news.ui.fragment.NewsListFragment
import info.fenridor.bridgingNews.data.bean.city.CityColumn

class CityNumberPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    var mCityColumns: List<CityColumn?>? = null
    var mCityFragments: List<CityNumberNewsListFragment?>? = null
    override fun getPageTitle(position: Int): CharSequence? {
        return if (mCityColumns == null) {
            ""
        } else mCityColumns?.get(position)?.name
    }

    override fun getCount(): Int {
        return mCityColumns?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        if (mCityColumns == null) {
            NewsListFragment()
        }
        // Types 0 and 1 reuse the caller's prebuilt fragments at indices 0 and 1, so
        // mCityFragments must hold both or the !! throws; any other type gets a fresh fragment.
        return when (mCityColumns?.get(position)?.type) {
            0 -> mCityFragments?.get(0)!!
            1 -> mCityFragments?.get(1)!!
            else -> CityNumberNewsListFragment()
        }
    }
}
