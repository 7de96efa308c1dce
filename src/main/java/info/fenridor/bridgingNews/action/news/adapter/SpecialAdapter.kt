/*
 * Lists special-topic cards from SpecialBean data with the same card layout the mixed feed uses: a
 * cover image sized to the screen width, a title and a publish time. Tapping the card or its more
 * link opens the bean through JumpHelper.
 */
package info.fenridor.bridgingNews.action.news.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.news.special.SpecialBean
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import info.fenridor.bridgingNews.utils.ImgUtils

class SpecialAdapter(data: List<SpecialBean>?) :
    BaseQuickAdapter<SpecialBean, BaseViewHolder>(R.layout.item_special_news_list, data) {

    override fun convert(helper: BaseViewHolder, item: SpecialBean?) {
        special(helper, item)
    }

    private fun special(helper: BaseViewHolder, specialBean: SpecialBean?) {

        // The width is the screen width minus 42dp, and the height keeps a 650:474 ratio; for
        // example, 954px wide gives 695px tall after truncation.
        val ivImage = helper.getView<ImageView>(R.id.iv_image)
        val imgParams = ivImage.layoutParams
        imgParams.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(42f)
        imgParams.height = ((imgParams.width * 474 * 1f / 650).toInt())
        ivImage.layoutParams = imgParams

        val coverUrl = specialBean?.coverUrl ?: ""
        ImgUtils.loadUrlImage(ivImage, coverUrl)

        val title = specialBean?.title ?: ""
        helper.setText(info.fenridor.custom_view.R.id.tv_title, title)

        // The time row shows only when the formatted time is non-empty, and the top spacer shows
        // only on the row at layout position 0.
        helper.setText(R.id.tv_time, ConvertTimeUtils.getShowTimeStr(specialBean?.pubTimeStamp ?: 0))
            .setGone(R.id.rl_time_and_type,TextUtils.isEmpty(ConvertTimeUtils.getShowTimeStr(specialBean?.pubTimeStamp ?: 0)).not())
            .setGone(R.id.topSpace, helper.layoutPosition == 0)

        // For a null bean, both taps do nothing.
        helper.itemView.findViewById<TextView>(R.id.tv_special_more).setOnClickListener {
            specialBean?.let {
                JumpHelper.jump(helper.itemView.context, specialBean)
            }
        }

        helper.itemView.setOnClickListener {
            specialBean?.let {
                JumpHelper.jump(helper.itemView.context, specialBean)
            }
        }
    }

}
