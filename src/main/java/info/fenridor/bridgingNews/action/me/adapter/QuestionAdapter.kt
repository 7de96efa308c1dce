/*
 * Renders the user's questions into item_question rows: the question prefixed with Q:, a formatted
 * publish time, a status badge and an optional answer line. convert picks the badge text, colours
 * and left icon from feedbackStatus. For the statuses that may carry a reply, it hands the answer
 * line to setReplyContent. That method shows the line only when the first detail's first content
 * entry has non-empty text.
 */
package info.fenridor.bridgingNews.action.me.adapter

import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorsanix.mvvmlib.ext.setVisible
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.me.QuestionList
import info.fenridor.bridgingNews.utils.ConvertTimeUtils

class QuestionAdapter(data: MutableList<QuestionList>?) :
    BaseQuickAdapter<QuestionList, BaseViewHolder>(R.layout.item_question, data) {

    override fun convert(helper: BaseViewHolder, item: QuestionList?) {
        helper.setText(R.id.news_title, "Q: ${item?.question}")
            .setText(R.id.news_time, "${ConvertTimeUtils.getShowTimeStr(item?.pubTimeStamp ?: 0)}")
        val q_state = helper.getView<TextView>(R.id.qstate)
        val q_answer=helper.getView<TextView>(R.id.qanswer)
        // Only statuses 1, 3, 4, 5 and 6 are handled. Any other value, or a null item, leaves the
        // badge and answer view as the reused holder last set them.
        when (item?.feedbackStatus) {
           // Status 1 (In the service) and status 5 (No reply) always hide the answer line, while
           // 3, 4 and 6 let setReplyContent decide.
           1 -> {
                //处理中
                q_state.setTextColor(ColorUtils.getColor(R.color.color_34B4FF))
                q_state.setBackgroundResource(R.color.color_EAF7FF)
                q_state.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getDrawable(R.mipmap.question_inthe),
                    null,
                    null,
                    null
                )
                q_state.setText("In the service")
                setVisible(q_answer,false)
            }
            3 -> {
                //已解决
                q_state.setTextColor(ColorUtils.getColor(R.color.color_335DFF))
                q_state.setBackgroundResource(R.color.color_1a3D60F6)
                q_state.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getDrawable(R.mipmap.question_has),
                    null,
                    null,
                    null
                )
                q_state.setText("Has solved")
                setReplyContent(q_answer,item)
            }
            4 -> {
                //未解决
                q_state.setTextColor(ColorUtils.getColor(R.color.color_fe7c20))
                q_state.setBackgroundResource(R.color.color_1afe7c20)
                q_state.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getDrawable(R.mipmap.question_unread),
                    null,
                    null,
                    null
                )
                q_state.setText("Unresolved")

                setReplyContent(q_answer,item)
            }
            5 -> {
                //未回复
                q_state.setTextColor(ColorUtils.getColor(R.color.color_BDBDBD))
                q_state.setBackgroundResource(R.color.color_1aafafaf)
                q_state.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getDrawable(R.mipmap.question_no),
                    null,
                    null,
                    null
                )
                q_state.setText("No reply")
                setVisible(q_answer,false)
            }
            6 -> {
                //已回复
                q_state.setTextColor(ColorUtils.getColor(R.color.color_36c196))
                q_state.setBackgroundResource(R.color.color_EAF8F4)
                q_state.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getDrawable(R.mipmap.question_read),
                    null,
                    null,
                    null
                )
                q_state.setText("Reply has been")
               setReplyContent(q_answer,item)
            }
        }


    }

    /**
     * Hides the answer view first. It shows the view again, with the text of
     * feedbackDetailList[0].feedbackDetailContentArr[0], only if that text exists and is
     * non-empty. A null view is skipped at every step.
     */
    private fun setReplyContent(qanswerView: TextView?, item: QuestionList?) {
        if (qanswerView!=null)
            setVisible(qanswerView,false)
        //已回复
        if ((item?.feedbackDetailList?.size ?: 0) > 0) {
            var feedbackDetailContentArr =
                item?.feedbackDetailList?.get(0)?.feedbackDetailContentArr
            // Later details and later content entries are ignored; only the first of each is read.
            if ((feedbackDetailContentArr?.size ?: 0) > 0 && feedbackDetailContentArr?.get(0)?.text != null && !feedbackDetailContentArr?.get(0)?.text!!.isEmpty()) {
                if (qanswerView!=null)
                setVisible(qanswerView,true)
                if (qanswerView!=null)
                qanswerView.setText(feedbackDetailContentArr?.get(0)?.text ?: "")
            }
        }
    }

}
