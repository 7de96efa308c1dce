/*
 * Binds comment items into rows that show the author, the time, the text, the avatar and the like
 * count. Like state comes from each CommentBean, except for the row at currentPos, which is drawn
 * from isLike and mCommentBean as set by updatePraiseStatus. updatePraiseStatus then refreshes
 * only that row. The praise icon and its container are registered as child click targets for the
 * owner to handle. A tap on the whole row goes to mNewCommentListener only when isCanReplyComment
 * is true; otherwise a toast is shown.
 */
package info.fenridor.bridgingNews.comment

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.comment.CommentBean
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import info.fenridor.bridgingNews.utils.ImgUtils
import info.fenridor.bridgingNews.utils.isNotNullAndNotEmptyAndZero

/**
 * FileName: CommentAdapter
 * Description: 新闻、短视频等的评论适配器
 */
class CommentAdapter(var isCanReplyComment: Boolean = true) :
    BaseQuickAdapter<CommentBean, BaseViewHolder>(
        R.layout.item_news_related_comment
    ) {
    var mNewCommentListener: NewsCommentListener? = null
    /**
     * Holds the row position last passed to updatePraiseStatus, where -1 means no row has been
     * updated. It is never reset, so the row at this position keeps the stored like state on every
     * later rebind.
     */
    var currentPos = -1
    var isLike = false
    var mCommentBean: CommentBean? = null //当前点赞的评论对象

    override fun convert(helper: BaseViewHolder, item: CommentBean) {
        helper.setText(R.id.tvItemRelatedCommentNickName, item.username)
            .setText(
                R.id.tvCommentTime,
                ConvertTimeUtils.getShowTimeStr((item.pubTimeStamp ?: 0) * 1000, 3)
            )
            .setGone(
                R.id.tvCommentTime,
                (item.pubTimeStamp ?: 0).toString().isNotNullAndNotEmptyAndZero()
            )
            .setText(R.id.tvItemRelatedCommentLikeNum, item.newLikeNum.toString())
            .setText(R.id.tvCommentContent, item.content)
            .setGone(
                R.id.tvItemRelatedCommentLikeNum,
                item.newLikeNum.toString().isNotNullAndNotEmptyAndZero()
            )
            .addOnClickListener(R.id.ivCommentPraise, R.id.llCommentPraise)
        if (item.newLike == true) {
            helper.setImageResource(
                R.id.ivCommentPraise,
                R.mipmap.icon_praise_selected
            )
        } else {
            helper.setImageResource(
                R.id.ivCommentPraise,
                R.mipmap.icon_praise_normal
            )
        }
        if (helper.layoutPosition == currentPos) {
            //点赞特效
            if (isLike) {
                helper.setImageResource(
                    R.id.ivCommentPraise,
                    R.mipmap.icon_praise_selected
                )
            } else {
                helper.setImageResource(
                    R.id.ivCommentPraise,
                    R.mipmap.icon_praise_normal
                )
            }
            // The like count here comes from the stored bean and not from the bound item. A null
            // bean shows 0.
            helper.setText(
                R.id.tvItemRelatedCommentLikeNum,
                (mCommentBean?.newLikeNum ?: 0).toString()
            )
                .setGone(
                    R.id.tvItemRelatedCommentLikeNum,
                    mCommentBean?.newLikeNum.toString().isNotNullAndNotEmptyAndZero()
                )
        }
        ImgUtils.loadCircleImage(
            helper.getView(R.id.ivItemRelatedCommentIcon),
            item.portraitUrl
        )
        helper.itemView.setOnClickListener {
            if (isCanReplyComment) {
                mNewCommentListener?.onCommentCallBack(item, helper.layoutPosition, 0)
            } else {
                ToastUtils.showShort("Comments are not available now.")
            }
        }
    }


    /**
     * 点赞观察者的方法
     *
     * @param pos      点赞的评论或评论的评论位置
     * @param isLike   是否点赞
     * @param likeNum  点赞数
     */
    fun updatePraiseStatus(
        pos: Int, isLike: Boolean,
        likeNum: Int, commentBean: CommentBean?
    ) {
        currentPos = pos
        this.isLike = isLike
        mCommentBean = commentBean
        // The bean's own like flag and count are written too. If the bean is the same object as
        // the list item, later rebinds from the item match the override.
        mCommentBean?.newLike = isLike
        mCommentBean?.newLikeNum = likeNum
        // Adds the header count to get the adapter position. For example, with one header and pos
        // 2, adapter item 3 is refreshed.
        notifyItemChanged(currentPos + headerLayoutCount)
    }
}
