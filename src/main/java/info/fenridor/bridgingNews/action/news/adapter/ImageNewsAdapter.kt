/*
 * Binds ImageBean items into image-news rows with a position indicator, an abstract, a comment
 * that toggles between a two-line cut and the full text, and an image that opens a full preview.
 * The caller sets pubDate and imagesList. pubDate shows only while a row is expanded and the date
 * is non-empty. imagesList goes to ImagePreActivity together with the tapped row's position.
 */
package info.fenridor.bridgingNews.action.news.adapter

import android.text.Layout
import android.text.TextUtils
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.news.picturelib.photoview.PhotoView

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.ui.ImagePreActivity
import info.fenridor.bridgingNews.data.bean.news.ImageBean
import info.fenridor.bridgingNews.utils.ImgUtils

class ImageNewsAdapter: BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.item_news_image) {

    var pubDate = ""
    var imagesList = arrayListOf<String>()

    override fun convert(helper: BaseViewHolder, item: ImageBean) {
        // The indicator is one-based: the third row of five reads "3/5".
        helper.setText(R.id.tvIndicator, "${helper.layoutPosition+1}/${itemCount}")
            .setText(R.id.tvAbstract, item.abstract)
            .setText(R.id.tvCommentPackUp, item.comment)
            .setText(R.id.tvPushDate, pubDate)
            .setGone(R.id.tvPushDate, false)
            // A recycled row may have been expanded, so it starts collapsed again.
            .setText(R.id.tvExpand, mContext.getString(R.string.more_up))
            .setGone(R.id.tvCommentMore, true)
            .setGone(R.id.tvCommentPackUp, false)

        ImgUtils.loadUrlImage(helper.getView(R.id.ivFirst), item.url ?: "")

        val tvCommentMore = helper.getView<TextView>(R.id.tvCommentMore)
        // This is room for two lines of comment; a 1080px screen at 3x density gives (1080 - 126)
        // * 2 = 1908px.
        val containerWidth = (ScreenUtils.getScreenWidth()-ConvertUtils.dp2px(42f)).times(2)
        // Estimated character capacity, counting every character as wide as "a"; with a 20px "a"
        // that is 95.
        val maxOneLineLength = (containerWidth / getOneLetterWidth(tvCommentMore)).toInt()
        // Longer comments are cut to capacity minus three plus "...", so 92 characters and the
        // dots fill 95; a null comment counts as length 0 and shows empty.
        tvCommentMore.text = if (item.comment?.length?:0 > maxOneLineLength && maxOneLineLength > 3) {
            "${item.comment?.subSequence(0, maxOneLineLength-3)}..."
        } else {
            item.comment ?: ""
        }
        val tvExpand = helper.getView<TextView>(R.id.tvExpand)
        tvExpand.setOnClickListener {
            // Tapping flips between collapsed and expanded states, keyed on the current label
            // text. In the expanded state the full comment shows, and the date shows only when
            // pubDate is non-empty.
            if (tvExpand.text.equals(mContext.getString(R.string.more_up))) {
                tvExpand.text = mContext.getString(R.string.pack_up)
                helper.setGone(R.id.tvCommentMore, false)
                    .setGone(R.id.tvCommentPackUp, true)
                    .setGone(R.id.tvPushDate, !TextUtils.isEmpty(pubDate))
            } else {
                tvExpand.text = mContext.getString(R.string.more_up)
                helper.setGone(R.id.tvCommentMore, true)
                    .setGone(R.id.tvCommentPackUp, false)
                    .setGone(R.id.tvPushDate, false)
            }
        }

        // The row's layoutPosition is passed as the start index, so it picks the matching image
        // only while imagesList follows the same order as the data.
        helper.itemView.findViewById<PhotoView>(R.id.photoView).setOnClickListener {
            ImagePreActivity.launch(mContext, imagesList, helper.layoutPosition)
        }
    }

    private fun getOneLetterWidth(tv:TextView):Float{
        val a = "a"
        val paint = tv.paint
        return Layout.getDesiredWidth(a, 0, a.length, paint)
    }



}
