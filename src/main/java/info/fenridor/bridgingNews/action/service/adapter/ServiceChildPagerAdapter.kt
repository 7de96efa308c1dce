/*
 * Supplies a ViewPager with one ServiceChildColumnFragment page for each entry of mServiceColumns,
 * and passes each page its column, its index and the shared title.
 */
package info.fenridor.bridgingNews.action.service.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import info.fenridor.bridgingNews.action.service.fragment.ServiceChildColumnFragment
import info.fenridor.bridgingNews.data.bean.service.ServiceColumn

/**
 * 服务子栏目的pager适配器
 */
class ServiceChildPagerAdapter(fm: FragmentManager, var title: String) :
    FragmentStatePagerAdapter(fm) {

    var mServiceColumns: List<ServiceColumn?>? = null

    override fun getPageTitle(position: Int): CharSequence? {
        if (mServiceColumns == null) return ""
        // Returns an empty title while no list is set; a null column or a null name yields null.
        return mServiceColumns?.get(position)?.name
    }

    override fun getCount(): Int {
        return mServiceColumns?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        if (mServiceColumns == null) {
            ServiceChildColumnFragment()
        }

        // A null column entry is replaced by a fresh ServiceColumn before the page is built.
        return ServiceChildColumnFragment.newInstance(
            mServiceColumns?.get(position) ?: ServiceColumn(),
            position,
            title
        )
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager drop and rebuild every page when the data set changes, so
        // assigning a new list takes effect.
        return POSITION_NONE
    }
}
