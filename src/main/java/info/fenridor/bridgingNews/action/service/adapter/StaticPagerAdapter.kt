package info.fenridor.bridgingNews.action.service.adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of plain views that a subclass builds in getView. Each page's view is built once and kept,
 * as ServiceMenuColumnAdapter takes a page's columns out of its list while building it.
 */
abstract class StaticPagerAdapter : PagerAdapter() {
    private val views = SparseArray<View>()

    abstract fun getView(container: ViewGroup, position: Int): View

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position] ?: getView(container, position).also { views.put(position, it) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) = container.removeView(`object` as View)

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`
}
