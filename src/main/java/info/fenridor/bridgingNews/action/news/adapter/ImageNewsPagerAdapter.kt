/*
 * Shows a fixed list of prebuilt views as ViewPager pages, adding and removing the same view
 * objects instead of building new ones.
 */
package info.fenridor.bridgingNews.action.news.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of views built beforehand (one per image of the preview).
 */
class ImageNewsPagerAdapter : PagerAdapter() {
    var dataList: List<View> = emptyList()

    override fun getCount(): Int = dataList.size

    /**
     * An identity match works because instantiateItem returns the page view itself as its key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = dataList[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
