/*
 * Supplies the live-detail pager pages, with the page count taken from mTitle. The same id is
 * passed to each fragment that is created. Two titles give a details page and a chat page. Any
 * other count gives details, room and chat at positions 0, 1 and 2.
 */
package info.fenridor.bridgingNews.action.video.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import info.fenridor.bridgingNews.action.video.ui.fragment.LiveChatFragment
import info.fenridor.bridgingNews.action.video.ui.fragment.LiveDetailsFragment
import info.fenridor.bridgingNews.action.video.ui.fragment.LiveRoomFragment

class LivePageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    var mTitle: List<String>? = null
    var id: String = ""

    /**
     * Null titles give "". Otherwise the position indexes mTitle directly, so the list must be at
     * least as long as the pager expects.
     */
    override fun getPageTitle(position: Int): CharSequence {
        if (mTitle == null) return ""
        return mTitle!![position]
    }

    override fun getCount(): Int {
        return if (mTitle == null) 0 else mTitle!!.size
    }


    /**
     * When count is 2, position 1 is chat and every other position is details. Otherwise, any
     * position outside 1 and 2 falls back to details.
     */
    override fun getItem(position: Int): Fragment {
        if (count == 2) {
            if (position == 1) {
                return LiveChatFragment.newInstance(id)
            }
            return LiveDetailsFragment.newInstance(id)
        }
        when (position) {
            1 -> {
                return LiveRoomFragment.newInstance(id)
            }
            2 -> {
                return LiveChatFragment.newInstance(id)
            }
            0 -> {
                return LiveDetailsFragment.newInstance(id)
            }
            else -> {
                return LiveDetailsFragment.newInstance(id)
            }
        }
    }

    /**
     * Returning POSITION_NONE makes the pager drop and rebuild its pages on notifyDataSetChanged,
     * so a new id or a new list of titles takes effect.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

}
