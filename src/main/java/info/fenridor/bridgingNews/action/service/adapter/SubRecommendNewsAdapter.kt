/*
 * Binds recommended news items into cards sized so three fit across the screen. For each card it
 * sets the image size, loads the image, matches the title width to the image and opens the item
 * when the card is tapped. The spacer after the last card is hidden.
 */
package info.fenridor.bridgingNews.action.service.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.news.SearchNews
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.utils.ImgUtils

/**
 * describe:精选推荐
 **/
class SubRecommendNewsAdapter :
    BaseQuickAdapter<SearchNews, BaseViewHolder>(R.layout.item_service_recommend_news_sub) {


    override fun convert(helper: BaseViewHolder, item: SearchNews?) {

        helper.run {

            val imageView = getView<ImageView>(R.id.ivRecommendNewsSubImg)
            val imgLayoutParams = imageView.layoutParams
            // Three images share the screen width minus 43dp. For example, a 1080px screen at
            // density 3 gives (1080 - 129) / 3 = 317px.
            val imgWidth = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(43f)) / 3
            // Keeps a 110:80 width-to-height ratio: 317 * 80 / 110 = 230 in integer division.
            val imgHeight = imgWidth * 80 / 110
            imgLayoutParams.width = imgWidth
            imgLayoutParams.height = imgHeight
            imageView.layoutParams = imgLayoutParams

            val imgUrl = item?.image_url ?: ""
            ImgUtils.loadUrlImage(imageView, imgUrl)

            val textView = getView<TextView>(R.id.tvRecommendNewsSubTitle)
            val viewLayoutParams = textView.layoutParams
            // The title is given the image's width so it lines up with the image above it.
            viewLayoutParams.width = imgWidth
            textView.layoutParams = viewLayoutParams

            val title = item?.title ?: ""
            // spaceView is hidden only at the final position, so the last card has no trailing
            // gap.
            setText(R.id.tvRecommendNewsSubTitle, title)
                .setGone(R.id.spaceView, layoutPosition == itemCount - 1)


            itemView.setOnClickListener {
                // Tapping a row whose item is null does nothing.
                item?.run {
                    JumpHelper.jump(itemView.context, item)
                }

            }


        }
    }

}
