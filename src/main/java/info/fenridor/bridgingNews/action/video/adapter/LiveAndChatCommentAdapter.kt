/*
 * Binds one live comment row, showing the nickname, the content, a formatted publish time and a
 * round avatar image.
 */
package info.fenridor.bridgingNews.action.video.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.video.LivePushBean
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import info.fenridor.bridgingNews.utils.ImgUtils

class LiveAndChatCommentAdapter :
    BaseQuickAdapter<LivePushBean, BaseViewHolder>(R.layout.item_live_and_chat_comment) {
    override fun convert(helper: BaseViewHolder, item: LivePushBean?) {

        // A missing bean or publish value falls back to 0. The value is multiplied by 1000 before
        // it goes to getShowTimeStr.
        helper.setText(R.id.tvItemRelatedCommentNickName, item?.nickName)
            .setText(R.id.tvCommentContent, item?.content)
            .setText(R.id.tvCommentTime, ConvertTimeUtils.getShowTimeStr(((item?.publish?:0) * 1000), 3))
        ImgUtils.loadCircleImage(
            helper.getView(R.id.ivItemRelatedCommentIcon),
            item?.avatar
        )
    }
}
