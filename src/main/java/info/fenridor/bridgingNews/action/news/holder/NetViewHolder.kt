/*
 * Feeds a banner view with ModelsDataBean pages: the banner library inflates the layout returned
 * by getLayoutId for each page and then calls bindData, which writes the title and loads the cover
 * URL into that page's image view.
 */
package info.fenridor.bridgingNews.action.news.holder

import android.widget.ImageView
import android.widget.TextView

import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.news.ModelsDataBean
import info.fenridor.bridgingNews.utils.ImgUtils
import info.fenridor.custom_view.RoundRectLayout

class NetViewHolder : BaseBannerAdapter<ModelsDataBean>() {

    // 绑定数据
    override fun bindData(
        holder: BaseViewHolder<ModelsDataBean>?,
        data: ModelsDataBean?,
        position: Int,
        pageSize: Int
    ) {
        holder?.findViewById<RoundRectLayout>(R.id.rl_banner_content)?.setRoundMode(0)
        holder?.findViewById<TextView>(R.id.bannerTitle)?.let { textView ->

            textView.text = data?.title
        }

        val image = holder?.findViewById<ImageView>(R.id.bannerImage)
        val icon = data?.coverUrl

        // A null or empty cover URL skips loading, so the image view is left as it was and no
        // request is made.
        if (!icon.isNullOrEmpty()) {
            ImgUtils.loadUrlRoundImage(image, icon)
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_list_new_banner_item
    }
}
