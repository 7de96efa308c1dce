/*
 * Shows each service column's name in a list row with an arrow marker after it.
 */
package info.fenridor.bridgingNews.action.service.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.service.ServiceColumn

/**
 * describe:服务栏目
 **/
class ServiceTypeColumnTxtAdapter :
    BaseQuickAdapter<ServiceColumn, BaseViewHolder>(R.layout.item_service_type_column_txt) {

    override fun convert(helper: BaseViewHolder, item: ServiceColumn?) {

        helper.run {
            val columnName = getRightArrowText(item?.name ?: "")
            setText(R.id.tvResult, columnName)
        }
    }

    /**
     * Adds " >" only to a non-empty name, so "News" becomes "News >". An empty name, or a null
     * item passed in as an empty string, stays empty, so a row never shows a bare arrow.
     */
    private fun getRightArrowText(str: String): String {
        return if (!TextUtils.isEmpty(str)) {
            return "${str} >"
        } else {
            ""
        }
    }

}
