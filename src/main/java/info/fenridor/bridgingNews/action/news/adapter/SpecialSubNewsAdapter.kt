/*
 * Binds the cards inside the horizontal special-topic strip. Each card's image, frame and title
 * get one shared width so the cards line up, and a tap opens the bean through JumpHelper.
 */
package info.fenridor.bridgingNews.action.news.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.news.special.SpecialBean
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.utils.ImgUtils

class SpecialSubNewsAdapter :
    BaseQuickAdapter<SpecialBean, BaseViewHolder>(R.layout.item_special_sub_news) {

    override fun convert(helper: BaseViewHolder, item: SpecialBean?) {

        val ivImage = helper.getView<ImageView>(R.id.ivSpecialsSubImg)
        val imgParams = ivImage.layoutParams
        // The width is the screen width minus 105dp, and the height keeps a 270:168 ratio. On a
        // 1080px screen at density 3 that gives 1080 - 315 = 765 wide and 765 * 168 / 270 = 476
        // tall.
        imgParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(105f)
        imgParams.height = ((imgParams.width * 168f / 270).toInt())
        ivImage.layoutParams = imgParams

        val coverUrl = item?.coverUrl ?: ""
        ImgUtils.loadUrlImage(ivImage, coverUrl)

        val layoutParamsFL = helper.getView<FrameLayout>(R.id.fl).layoutParams
        layoutParamsFL.width = imgParams.width

        val layoutParamsTV = helper.getView<TextView>(R.id.tvSpecialSubTitle).layoutParams
        layoutParamsTV.width = imgParams.width

        val title = item?.title ?: ""
        helper.setText(R.id.tvSpecialSubTitle, title)
            .setGone(R.id.spaceView, helper.layoutPosition != itemCount - 1)


        helper.itemView.setOnClickListener {
            item?.let {
                JumpHelper.jump(helper.itemView.context, item)
            }
        }
    }

}
