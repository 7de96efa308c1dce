/*
 * Binds each question-and-answer item into a list row by rendering its html_question field as
 * styled text in tvResult.
 */
package info.fenridor.bridgingNews.action.service.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.service.QueAnsInfo

class ServiceSearchResultTxtAdapter :
    BaseQuickAdapter<QueAnsInfo, BaseViewHolder>(R.layout.item_service_search_result) {


    override fun convert(helper: BaseViewHolder, item: QueAnsInfo?) {
        helper.run {
            // A null item or missing question becomes an empty string, so the row shows blank text
            // instead of failing.
            val resultText = Html.fromHtml(item?.html_question ?: "")
            setText(R.id.tvResult, resultText)
        }

    }

}
