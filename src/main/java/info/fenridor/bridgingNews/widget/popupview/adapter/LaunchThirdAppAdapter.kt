package info.fenridor.bridgingNews.widget.popupview.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.news.ThirdBaseInfo

/**
 * One cell per outside app: its icon over its name.
 */
open class LaunchThirdAppAdapter : BaseQuickAdapter<ThirdBaseInfo, BaseViewHolder>(R.layout.item_third_app) {

    override fun convert(helper: BaseViewHolder, item: ThirdBaseInfo?) {
        helper.setImageResource(R.id.ivIcon, item?.icon ?: 0)
            .setText(R.id.tvName, item?.thirdName)
    }
}
