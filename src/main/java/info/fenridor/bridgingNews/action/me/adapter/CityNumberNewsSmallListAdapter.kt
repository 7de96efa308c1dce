/*
 * Renders a mixed list of MultiCityNumberHomeNews: a city account header with a follow button, and
 * news rows backed by either a NewsSaveBean or a NewsRecordBean. convert dispatches on itemType 0
 * to 3 to the layouts registered in init. Video rows reuse the image binding, and the image
 * binding calls the text binding for title, time and the selection checkbox before loading the
 * cover. The follow button hands the work to onFollowListener, which must call back with the
 * result; only a success flips the local foucs flag and restyles the button.
 */
package info.fenridor.bridgingNews.action.me.adapter

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorsanix.mvvmlib.ext.setVisible
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.data.bean.city.MultiCityNumberHomeNews
import info.fenridor.bridgingNews.data.bean.me.NewsRecordBean
import info.fenridor.bridgingNews.data.bean.me.NewsSaveBean
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import info.fenridor.bridgingNews.utils.ImgUtils
import info.fenridor.bridgingNews.utils.coverIntToStringNoZero

class CityNumberNewsSmallListAdapter(data: MutableList<MultiCityNumberHomeNews>?) :
    BaseMultiItemQuickAdapter<MultiCityNumberHomeNews, BaseViewHolder>(data) {

    /**
     * Receives the adapter position, the header data and a completion callback that must be
     * invoked with the outcome. While it is null, tapping Follow does nothing.
     */
    var onFollowListener: ((position: Int, data: CityNumberInfo, block: (success: Boolean) -> Unit) -> Unit)? = null

    /**
     * These numbers must match the itemType values on MultiCityNumberHomeNews; convert switches on
     * the same four.
     */
    init {
        addItemType(0, R.layout.item_news_text)
        addItemType(1, R.layout.item_news_img)
        addItemType(2, R.layout.item_news_video)
        addItemType(3, R.layout.item_city_number_head)
    }

    override fun convert(helper: BaseViewHolder, item: MultiCityNumberHomeNews?) {
        // A null item leaves the row unbound.
        if (item == null) return

        when (item.itemType) {
            0 -> {
                textNews(helper, item)
            }
            1 -> {
                imgNews(helper, item)
            }
            2 -> {
                videoNews(helper, item)
            }
            3 -> {
                cityHeader(helper, item)
            }
        }
    }

    private fun cityHeader(helper: BaseViewHolder, item: MultiCityNumberHomeNews) {

        val ivHeader = helper.getView<ImageView>(R.id.im_head)
        val btnFollow = helper.getView<TextView>(R.id.btn_follow)
        val data = item.data
        // If the header's data is not a CityNumberInfo, none of the header views are touched.
        if (data is CityNumberInfo) {
            ImgUtils.loadCircleImage(ivHeader, data.subscribeImage)
            helper.setText(R.id.tv_city_number_name, data.subscribeName)
                .setText(R.id.tv_desc, data.description)
                .setText(R.id.tv_news_num, data.newsCount.coverIntToStringNoZero())
                .setText(R.id.tv_follows_num, data.subscribeCount.coverIntToStringNoZero())

            // A null foucs is shown as not following.
            if (data.foucs == true) {
                btnFollow.text = "Following"
                btnFollow.setTextColor(mContext.resources.getColor(R.color.white))
                btnFollow.setBackgroundResource(R.drawable.bg_btn_white_alpha)
            } else {
                btnFollow.text = "Follow"
                btnFollow.setTextColor(mContext.resources.getColor(R.color.btn_blue))
                btnFollow.setBackgroundResource(R.drawable.bg_me_white)
            }

            btnFollow.setOnClickListener {
                // The lambda captures the bound model object, so a toggle changes the list's own
                // data and is kept when the row is bound again.
                onFollowListener?.invoke(helper.adapterPosition, data) {
                    if (it) {
                        // Example: foucs null is read as false and toggled to true, so the button
                        // shows "Following" with the white-alpha background. A failed callback
                        // leaves both the flag and the button unchanged.
                        data.foucs = !(data.foucs ?: false)
                        if (data.foucs == true) {
                            btnFollow.text = "Following"
                            btnFollow.setTextColor(mContext.resources.getColor(R.color.white))
                            btnFollow.setBackgroundResource(R.drawable.bg_btn_white_alpha)
                        } else {
                            btnFollow.text = "Follow"
                            btnFollow.setTextColor(mContext.resources.getColor(R.color.btn_blue))
                            btnFollow.setBackgroundResource(R.drawable.bg_me_white)
                        }
                    }
                }
            }
        }
    }

    private fun videoNews(helper: BaseViewHolder, item: MultiCityNumberHomeNews) {
        // Videos share the image-row binding, so item_news_video is expected to carry the same
        // news_cover, news_title, news_time and checkbox ids.
        imgNews(helper, item)
    }

    private fun imgNews(helper: BaseViewHolder, item: MultiCityNumberHomeNews) {

        val data = item.data
        // A saved entry wraps the news in data. Tapping jumps only when that wrapped news is
        // non-null, and the cover falls back to "" when it is null.
        if (data is NewsSaveBean) {
            helper.itemView.setOnClickListener {
                data.data?.let {
                    JumpHelper.jump(mContext, it)
                }
            }
            textNews(helper, item)
            val ivNewsCover = helper.getView<ImageView>(R.id.news_cover)
            val imageUrl: String = data.data?.image_url ?: ""
            ImgUtils.loadUrlRoundImage(ivNewsCover, imageUrl)
        }
        if (data is NewsRecordBean) {
            // A history entry has no stored News, so a new one is built from its storyType and id
            // for the jump.
            helper.itemView.setOnClickListener {
                JumpHelper.jump(
                    mContext,
                    News(
                        storyType = data.storyType,
                        id = data.id
                    )
                )
            }
            textNews(helper, item)
            val ivNewsCover = helper.getView<ImageView>(R.id.news_cover)
            // getOrNull(0) yields an empty URL when the image list is null or empty instead of
            // throwing.
            val imageUrl: String = data.images?.getOrNull(0)?.url ?: ""
            ImgUtils.loadUrlRoundImage(ivNewsCover, imageUrl)
        }
    }

    private fun textNews(
        helper: BaseViewHolder,
        item: MultiCityNumberHomeNews
    ) {

        val data = item.data
        if (data is NewsSaveBean) {
            // A missing pubDateTimestamp is formatted as 0L.
            helper.setText(R.id.news_title, data.data?.title)
                .setText(
                    R.id.news_time,
                    ConvertTimeUtils.getShowTimeStr(data.data?.pubDateTimestamp ?: 0L)
                )

            val checkbox = helper.getView<CheckBox>(R.id.checkbox)
            // isshow shows the checkbox only in selection mode. ischeck is reapplied on every bind
            // so a recycled row shows this item's state.
            checkbox.setVisible(item.isshow)
            checkbox.isChecked = item.ischeck
            // Checkbox taps go to the adapter's item-child click listener rather than being
            // handled here.
            helper.addOnClickListener(R.id.checkbox)
        }

        if (data is NewsRecordBean) {
            // History entries carry title and timestamp directly, with no wrapped news object.
            helper.setText(R.id.news_title, data.title)
                .setText(R.id.news_time, ConvertTimeUtils.getShowTimeStr(data.timestamp))

            val checkbox = helper.getView<CheckBox>(R.id.checkbox)
            checkbox.setVisible(item.isshow)
            checkbox.isChecked = item.ischeck
            helper.addOnClickListener(R.id.checkbox)
        }
    }

}
