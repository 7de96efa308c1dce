/*
 * Supplies one pager fragment per entry of mNewsColumns, titled with the column name. Because
 * getItemPosition always answers POSITION_NONE, every notify after the list is replaced makes the
 * pager drop its fragments and call getItem again.
 */
package info.fenridor.bridgingNews.action.news.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import info.fenridor.bridgingNews.action.news.ui.fragment.NewsListFragment
import info.fenridor.bridgingNews.action.news.ui.fragment.SpecialFragment
import info.fenridor.bridgingNews.data.bean.news.NewsColumn

class NewsPagerAdapter(
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {
    /**
     * While this is null, the pager has no pages and titles are empty.
     */
    var mNewsColumns: List<NewsColumn>? = null

    override fun getPageTitle(position: Int): CharSequence? {
        mNewsColumns?:return ""
        return mNewsColumns?.get(position)?.name
    }

    override fun getCount():Int {
        mNewsColumns?.let { return it.size }
        return 0
    }

    override fun getItem(position: Int): Fragment {
        if(mNewsColumns == null){
            NewsListFragment()
        }
        val column = mNewsColumns?.get(position)
        // Only appColumnType "1" gets a SpecialFragment; "0", null and any other value get a
        // NewsListFragment.
        val fragment = when (column?.appColumnType) {
            "0" -> NewsListFragment.newInstance(column ?: NewsColumn(),position)
            "1" -> SpecialFragment.newInstance(column ?: NewsColumn(),position)
            else -> NewsListFragment.newInstance(column ?: NewsColumn(),position)
        }
        return fragment
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
