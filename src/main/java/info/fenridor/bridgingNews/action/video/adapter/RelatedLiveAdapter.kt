/*
 * A generic adapter that inflates item_related_live for items of any type. Binding only sets an
 * empty click listener, so no item data is drawn.
 */
package info.fenridor.bridgingNews.action.video.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import info.fenridor.bridgingNews.R

class RelatedLiveAdapter<T> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_related_live) {

    override fun convert(helper: BaseViewHolder, item: T) {

        helper.itemView.setOnClickListener { }
    }
}
