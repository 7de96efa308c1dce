/*
 * Shows each search-history string as the row title and registers the delete icon so its taps
 * reach the adapter's item-child click listener.
 */
package info.fenridor.bridgingNews.action.news.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import info.fenridor.bridgingNews.R

class HistorySearchAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.tvHistoryTitle, item)
            .addOnClickListener(R.id.ivDeleteHistory)
    }

}
