/*
 * Binds each GuideBean's title, description and image into an item_guide page for the guide
 * banner, and shows the get-started image only on the final page.
 */
package info.fenridor.bridgingNews.action.guide.adapter

import android.view.View
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.GuideBean

class GuideImgAdapter : BaseBannerAdapter<GuideBean>() {
    override fun bindData(
        holder: BaseViewHolder<GuideBean>?,
        data: GuideBean,
        position: Int,
        pageSize: Int
    ) {
        holder?.setText(R.id.name, data.title)
        holder?.setText(R.id.tvDesc, data.desc)
        holder?.setImageResource(R.id.image, data.resId)
        // With pageSize 5, only position 4 shows the button. INVISIBLE rather than GONE keeps its
        // layout space, so the other pages line up the same way.
        if (position == pageSize - 1) {
            holder?.setVisibility(R.id.ivGetStarted, View.VISIBLE)
        } else {
            holder?.setVisibility(R.id.ivGetStarted, View.INVISIBLE)
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_guide
    }
}
