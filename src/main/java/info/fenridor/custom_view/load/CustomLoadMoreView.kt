package info.fenridor.custom_view.load

import com.chad.library.adapter.base.loadmore.LoadMoreView
import info.fenridor.custom_view.R

/**
 * The load-more footer of the app's lists: loading, failed and no-more texts.
 */
class CustomLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.view_load_more

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
}
