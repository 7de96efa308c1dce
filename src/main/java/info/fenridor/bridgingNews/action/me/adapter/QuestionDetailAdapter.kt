/*
 * Shows each FeedbackDetailList entry in an item_question_detail row as an answer line and a
 * formatted publish time.
 */
package info.fenridor.bridgingNews.action.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.me.FeedbackDetailList
import info.fenridor.bridgingNews.utils.ConvertTimeUtils

class QuestionDetailAdapter(data: MutableList<FeedbackDetailList>?) :
    BaseQuickAdapter<FeedbackDetailList, BaseViewHolder>(R.layout.item_question_detail, data) {
    override fun convert(helper: BaseViewHolder, item: FeedbackDetailList?) {
        // Only the first content entry's text follows A:, so a missing array, entry or text yields
        // just A:. A null pubTimeStamp is formatted as 0.
        helper.setText(R.id.context_content, "A:${item?.feedbackDetailContentArr?.getOrNull(0)?.text
            ?: ""}")
            .setText(R.id.context_time,"${ConvertTimeUtils.getShowTimeStr(item?.pubTimeStamp?:0)}")

    }

}
