/*
 * Binds a service column as a grid cell that shows its name and its cover image with rounded
 * corners.
 */
package info.fenridor.bridgingNews.action.service.adapter

import android.widget.ImageView

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.service.ServiceColumn
import info.fenridor.bridgingNews.utils.ImgUtils

class ServiceColumnItemAdapter :
    BaseQuickAdapter<ServiceColumn, BaseViewHolder>(R.layout.view_service_column) {
    override fun convert(helper: BaseViewHolder, item: ServiceColumn?) {
        helper.setText(R.id.ivTitle, item?.name ?: "")
        // The corners use a 7dp radius; a missing cover passes an empty URL to the image loader.
        ImgUtils.loadUrlRoundImage(
            helper.getView<ImageView>(R.id.ivImage),
            item?.coverImage ?: "",
            ConvertUtils.dp2px(7f)
        )
    }
}
