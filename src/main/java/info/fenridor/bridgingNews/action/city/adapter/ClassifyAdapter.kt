/*
 * Shows each category with its name and icon in a cell one fifth of the screen wide, loading the
 * icon from its URL through ImgUtils.
 */
package info.fenridor.bridgingNews.action.city.adapter

import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.city.ClassifyBean
import info.fenridor.bridgingNews.utils.ImgUtils
import info.fenridor.bridgingNews.utils.ScreenUtils

/**
 * 类别adapter
 */
class ClassifyAdapter(data: List<ClassifyBean>) : BaseQuickAdapter<ClassifyBean, BaseViewHolder>(
    R.layout.item_classify, data) {

    override fun convert(helper: BaseViewHolder, item: ClassifyBean?) {
        val cons = helper.getView<ConstraintLayout>(R.id.root_view)
        // Integer division sets the width: a 1080-pixel screen gives 216-pixel cells, so five fit
        // across. The height wraps the content.
        cons.layoutParams = ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(mContext) / 5, ViewGroup.LayoutParams.WRAP_CONTENT)

        helper.setText(R.id.tv_classify, item?.name ?: "")
        ImgUtils.loadUrlImage(helper.getView(R.id.im_classify), item?.titleUrl ?: "")
    }

}
