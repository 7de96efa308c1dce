/*
 * Binds each CommentList entry into an item_me_comment row: the content and beContent texts, a
 * formatted publish time, and a like count whose icon and colour follow newLike. A checkbox in
 * each row takes its visibility from isshow and its checked state from ischeck. Taps on it go to
 * the adapter's item child click listener, which is registered elsewhere, so nothing here changes
 * the item.
 */
package info.fenridor.bridgingNews.action.me.adapter

import android.widget.CheckBox
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorsanix.mvvmlib.ext.setVisible
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.me.CommentList
import info.fenridor.bridgingNews.utils.ConvertTimeUtils

class MeCommentAdapter(data: MutableList<CommentList>?) :
    BaseQuickAdapter<CommentList, BaseViewHolder>(R.layout.item_me_comment, data) {
    override fun convert(helper: BaseViewHolder, item: CommentList) {
        // A null like count shows 0, and a null pubTimeStamp is formatted as time 0.
        helper.setText(R.id.news_zan, item.newLikeNum?.toString() ?: "0")
            .setText(R.id.news_time, "${ConvertTimeUtils.getShowTimeStr(item.pubTimeStamp?:0)}")
            .setText(R.id.news_title, "${item?.content}")
            .setText(R.id.news_content, "${item?.beContent}")
        var tv_zan = helper.getView<TextView>(R.id.news_zan)
        // Only an explicit true counts as liked, so null and false both get the ic_lick icon and
        // the color_66000000 text.
        if (item.newLike == true) {//已经点赞
            tv_zan.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getDrawable(R.mipmap.ic_licked),
                null,
                null,
                null
            )
            tv_zan.setTextColor(ColorUtils.getColor(R.color.btn_blue))
        } else {//未点赞
            tv_zan.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getDrawable(R.mipmap.ic_lick),
                null,
                null,
                null
            )
            tv_zan.setTextColor(ColorUtils.getColor(R.color.color_66000000))
        }
        var mCheckBox=helper.getView<CheckBox>(R.id.checkbox)
        setVisible(mCheckBox,item.isshow)
        mCheckBox.setChecked(item.ischeck)
        // Registering the checkbox id sends its clicks to the adapter's item child click callback
        // instead of the row click.
        helper.addOnClickListener(R.id.checkbox)
    }
}
