/*
 * Binds each city-number type to an item_city_type row: its name, description and title image,
 * then a color scheme picked by the row's position. Glide loads the image with a cross-fade and
 * shows the default avatar when loading fails.
 */
package info.fenridor.bridgingNews.action.city.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.city.CityNumType

class CityTypeAdapter(data: MutableList<CityNumType>?) : BaseQuickAdapter<CityNumType, BaseViewHolder>(R.layout.item_city_type, data) {

    override fun convert(helper: BaseViewHolder, item: CityNumType?) {
        // Because toString() is called on the nullable values, a missing name or description is
        // written as the text "null".
        helper.setText(R.id.city_type_tv, item?.name.toString())
                .setText(R.id.city_type_dec, item?.description.toString())
        val imageView = helper.getView<ImageView>(R.id.city_type_iv)
        Glide.with(imageView.context).load(item?.titleImage ?: "")
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.mipmap.icon_default_avatar)
                .into(imageView)

        val linearLayout = helper.getView<LinearLayout>(R.id.city_type_ll)
        // The apply button's background changes with the scheme, but its own text color is left
        // untouched.
        val textView = helper.getView<TextView>(R.id.city_type_apply)
        val descView = helper.getView<TextView>(R.id.city_type_dec)
        val titleView = helper.getView<TextView>(R.id.city_type_tv)
        // The scheme follows the adapter position, not the item's data. Positions 0 to 3 each get
        // their own row background, button background and text color; for example, position 1 uses
        // the bg_city_o drawables and color_ff12ce8b. Positions above 3 match no branch, so their
        // views keep whatever styling the layout or an earlier binding of a recycled holder left.
        when (helper.adapterPosition) {
            0 -> {
                linearLayout.setBackgroundResource(R.drawable.bg_city_p)
                textView.setBackgroundResource(R.drawable.bg_city_p_b)
                descView.setTextColor(ColorUtils.getColor(R.color.color_ff2055f4))
                titleView.setTextColor(ColorUtils.getColor(R.color.color_ff2055f4))
            }
            1 -> {
                linearLayout.setBackgroundResource(R.drawable.bg_city_o)
                textView.setBackgroundResource(R.drawable.bg_city_o_b)
                descView.setTextColor(ColorUtils.getColor(R.color.color_ff12ce8b))
                titleView.setTextColor(ColorUtils.getColor(R.color.color_ff12ce8b))
            }
            2 -> {
                linearLayout.setBackgroundResource(R.drawable.bg_city_g)
                textView.setBackgroundResource(R.drawable.bg_city_g_b)
                descView.setTextColor(ColorUtils.getColor(R.color.color_ffff9900))
                titleView.setTextColor(ColorUtils.getColor(R.color.color_ffff9900))
            }
            3 -> {
                linearLayout.setBackgroundResource(R.drawable.bg_city_m)
                textView.setBackgroundResource(R.drawable.bg_city_m_b)
                descView.setTextColor(ColorUtils.getColor(R.color.color_fffa6400))
                titleView.setTextColor(ColorUtils.getColor(R.color.color_fffa6400))
            }
        }
    }
}
