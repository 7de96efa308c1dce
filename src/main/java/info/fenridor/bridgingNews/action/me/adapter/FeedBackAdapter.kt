/*
 * Fills each item_feedback row from a FeedBackList entry, with content as the title and the
 * timestamp formatted by ConvertTimeUtils.getShowTimeStr as the time.
 */
package info.fenridor.bridgingNews.action.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.me.FeedBackList
import info.fenridor.bridgingNews.utils.ConvertTimeUtils

class FeedBackAdapter(data: MutableList<FeedBackList>?) :
    BaseQuickAdapter<FeedBackList, BaseViewHolder>(R.layout.item_feedback, data) {
    override fun convert(helper: BaseViewHolder, item: FeedBackList?) {
        // A null timestamp is formatted as 0, and a null content renders as the text null.
        helper.setText(R.id.news_title,"${item?.content}")
            .setText(R.id.news_time,"${ConvertTimeUtils.getShowTimeStr(item?.timestamp?:0)}")


    }
}
