/*
 * Supplies the pager with one page per title in mTitle: position 0 gets a VideoContentFragment,
 * position 1 a LiveFragment, and any later position another VideoContentFragment.
 */
package info.fenridor.bridgingNews.action.video.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import info.fenridor.bridgingNews.action.video.ui.fragment.LiveFragment
import info.fenridor.bridgingNews.action.video.ui.fragment.VideoContentFragment

class VideoPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    var mTitle: List<String>? = null

    override fun getPageTitle(position: Int): CharSequence? {
        if (mTitle == null)
            return ""
        return mTitle!![position]
    }

    override fun getCount(): Int {
        // While mTitle is null the pager has zero pages.
        return if (mTitle == null) 0 else mTitle!!.size
    }

    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return VideoContentFragment.newInstance()
            1 -> return LiveFragment.newInstance()
            else -> return VideoContentFragment.newInstance()
        }
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so a newly
        // assigned mTitle takes effect.
        return PagerAdapter.POSITION_NONE
    }
}
