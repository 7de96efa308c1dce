/*
 * Binds one live column row: the cover image, the title, the formatted time and a status icon. The
 * divider line is hidden on the last row.
 */
package info.fenridor.bridgingNews.action.video.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.video.ColBean
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import info.fenridor.bridgingNews.utils.ImgUtils

class LiveColAdapter : BaseQuickAdapter<ColBean, BaseViewHolder>(R.layout.item_live_col) {

    override fun convert(helper: BaseViewHolder, item: ColBean?) {

        ImgUtils.loadUrlImage(helper.getView(R.id.ivImage), item?.imgUrl ?: "")

        // Null title and time values fall back to "" and 0. The line view is shown on every row
        // except the one at itemCount - 1.
        helper.setText(R.id.tvTitle, item?.title ?: "")
            .setText(R.id.tvTime, ConvertTimeUtils.getShowTimeStr((item?.timestamp ?: 0) * 1000, 3))
            .setImageResource(R.id.iv_live_statue, getStatueResId(item?.status ?: 1))
            .setVisible(R.id.line, helper.layoutPosition != itemCount - 1)
    }

    /**
     * Turns a status code into a small icon: 1 is live, 2 is the next broadcast, 3 is replay and 4
     * is paused. A null status is defaulted to 1 before this call, and any unknown code also gets
     * the live icon.
     */
    private fun getStatueResId(statue: Int): Int {
        return when (statue) {
            //直播
            1 -> R.mipmap.icon_live_live_small
            //回放
            3 -> R.mipmap.icon_live_replay_small
            //暂停
            4 -> R.mipmap.icon_live_pause_small
            //下期直播
            2 -> R.mipmap.icon_live_next_small
            else -> R.mipmap.icon_live_live_small
        }
    }
}
