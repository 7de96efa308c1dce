/*
 * Binds one tile of the horizontal column strip. Each tile is sized to half of the screen width
 * minus 75dp. The image keeps a 150:109 ratio, and the title is given the same width as the image.
 */
package info.fenridor.bridgingNews.action.video.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.news.picturelib.tools.ScreenUtils
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.video.ColListBean
import info.fenridor.bridgingNews.utils.ImgUtils

class LiveColSubAdapter : BaseQuickAdapter<ColListBean, BaseViewHolder>(R.layout.item_live_col_list_sub) {
    
    override fun convert(helper: BaseViewHolder, item: ColListBean?) {

        val ivImage = helper.getView<ImageView>(R.id.ivImage)
        
        val params = ivImage.layoutParams
        // For example, a 1080px screen at 3x density: 75dp is 225px, so the width is (1080 - 225)
        // / 2 = 427 using integer division, and the height is 427 * 109 / 150 = 310.
        val wid = (ScreenUtils.getScreenWidth(ivImage.context) - ConvertUtils.dp2px(75f)) / 2
        params.width =wid
        params.height = (wid * 109f / 150).toInt()
        
        ImgUtils.loadUrlImage(ivImage,item?.colImgUrl?:"")
        
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        val params2 = tvTitle.layoutParams
        params2.width =wid
        tvTitle.layoutParams =params2
        
        tvTitle.text = item?.colTitle?:""
    }
}
