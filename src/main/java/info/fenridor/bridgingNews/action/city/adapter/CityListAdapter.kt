/*
 * Binds each CityNumberInfo to an item_city_follow row. The row shows the name and description
 * text, a circular avatar taken from the first image URL, and a follow button styled by the foucs
 * flag. Taps on city_follow are registered as child clicks, so the owning screen handles them
 * through the adapter's child click listener rather than here.
 */
package info.fenridor.bridgingNews.action.city.adapter

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.utils.ImgUtils

class CityListAdapter(data: MutableList<CityNumberInfo>?) : BaseQuickAdapter<CityNumberInfo, BaseViewHolder>(R.layout.item_city_follow,data) {
    override fun convert(helper: BaseViewHolder, item: CityNumberInfo?) {
        helper.setText(R.id.city_name,item?.subscribeName ?: "")
            .setText(R.id.city_dec,item?.description ?: "")
            .addOnClickListener(R.id.city_follow)
        val cityIV = helper.getView<ImageView>(R.id.city_iv)
        // subscribeImage may hold several comma-separated URLs, and only the first is loaded: for
        // "a.jpg,b.jpg" the avatar is a.jpg. split always returns at least one element, so imgs[0]
        // exists whenever subscribeImage is non-null. A null subscribeImage loads nothing.
        val imgs = item?.subscribeImage?.split(",")
        if(imgs != null) {
            ImgUtils.loadCircleImage(cityIV,imgs[0])
        }
        val follow = helper.getView<TextView>(R.id.city_follow)
        // A null item, or a foucs that is null or false, falls through to the unfollowed style.
        if(item?.foucs == true){
            follow.setText("Following");
            follow.setBackgroundResource(R.drawable.bg_btn_gray2);
            follow.setTextColor(ColorUtils.getColor(R.color.color_99000000));//color_99000000
        }else{
            follow.setText("follow");
            follow.setBackgroundResource(R.drawable.bg_btn_gray);
            follow.setTextColor(ColorUtils.getColor(R.color.btn_blue));
        }
    }
}
