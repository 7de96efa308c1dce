/*
 * Lists related news rows with a title and a formatted publish time; tapping a row opens that News
 * item through JumpHelper.
 */
package info.fenridor.bridgingNews.action.news.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.utils.ConvertTimeUtils

class RelatedStoriesAdapter : BaseQuickAdapter<News, BaseViewHolder>(R.layout.item_related_stories) {

    override fun convert(helper: BaseViewHolder, item: News) {
        helper.setText(R.id.tv_title,item.title)
            .setText(R.id.tv_time,ConvertTimeUtils.getShowTimeStr(item.pubDateTimestamp))
        // The listener is set again on every bind, so a recycled row opens the item it now shows.
        helper.itemView.setOnClickListener {
            JumpHelper.jump(helper.itemView.context, item)
        }
    }

}
