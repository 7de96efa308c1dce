/*
 * Lists question suggestions for service search and shows each entry's main question as plain
 * text, or an empty string when it is missing.
 */
package info.fenridor.bridgingNews.action.service.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.service.QueAnsInfo

/**
 * 搜索问题文字提示
 */
class ServiceSearchQuestionTxtAdapter :
    BaseQuickAdapter<QueAnsInfo, BaseViewHolder>(R.layout.item_service_search_question) {

    override fun convert(helper: BaseViewHolder, item: QueAnsInfo?) {
        helper.setText(R.id.tvResult, item?.main_question?:"")
    }

}
