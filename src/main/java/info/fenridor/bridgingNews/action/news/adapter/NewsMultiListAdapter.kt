/*
 * Binds a mixed news feed where each row is one of four layouts: a plain news row, an image
 * banner, a single special-topic card, or a horizontally snapping strip of special-topic cards.
 * init registers the layouts, and convert sends each row to the binder for its showType, so the
 * two numberings must agree. Rows of type 0 are filled by a shared NewsListAdapter helper. Taps
 * lead to a LiveDataBus message, a column screen or JumpHelper.
 */
package info.fenridor.bridgingNews.action.news.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorsanix.mvvmlib.livedata.LiveDataBus
import com.zhpan.bannerview.BannerViewPager
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.holder.NetViewHolder
import info.fenridor.bridgingNews.action.service.ui.ServiceColumnActivity
import info.fenridor.bridgingNews.data.bean.news.ModelsDataBean
import info.fenridor.bridgingNews.data.bean.news.MultiNewsListData
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import info.fenridor.bridgingNews.utils.ImgUtils
import info.fenridor.bridgingNews.widget.layoutmanager.GallerySnapHelper

class NewsMultiListAdapter(data: MutableList<MultiNewsListData>?) :
    BaseMultiItemQuickAdapter<MultiNewsListData, BaseViewHolder>(data) {

    /**
     * Not attached to any list here; it is used only for its setNewsData, and this one instance
     * fills every type-0 row.
     */
    private var mNewsListAdapter: NewsListAdapter = NewsListAdapter(null)

    init {
        addItemType(0, R.layout.item_news_list)
        addItemType(1, R.layout.item_list_banner)
        addItemType(2, R.layout.item_special_news_list)
        addItemType(3, R.layout.item_special_news_list_new)
    }


    /**
     * A null item or a showType outside 0..3 binds nothing, so a recycled row keeps its old
     * content.
     */
    override fun convert(helper: BaseViewHolder, item: MultiNewsListData?) {
        when (item?.showType) {
            0 -> mNewsListAdapter.setNewsData(helper,item?.newsList)
            1 -> banner(helper, item?.modelsDataList)
            2 -> special(helper, item)
            3 -> specialThree(helper, item)
        }
    }

    /**
     * The image width is the screen width minus 42dp, and the height keeps a 650:474 ratio. On a
     * 1080px screen at density 3 that gives 1080 - 126 = 954 wide and 954 * 474 / 650 = 695 tall
     * after truncation.
     */
    private fun special(helper: BaseViewHolder, mMultiNewsListData: MultiNewsListData?) {
        val ivImage = helper.getView<ImageView>(R.id.iv_image)
        val imgParams = ivImage.layoutParams
        imgParams.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(42f)
        imgParams.height = ((imgParams.width * 474 * 1f / 650).toInt())
        ivImage.layoutParams = imgParams

        val coverUrl = mMultiNewsListData?.specialModelsDataBean?.coverUrl ?: ""
        ImgUtils.loadUrlImage(ivImage, coverUrl)

        val title = mMultiNewsListData?.specialModelsDataBean?.title ?: ""
        helper.setText(info.fenridor.custom_view.R.id.tv_title, title)

        // The time row shows only when the formatted time is non-empty, and a missing publishTime
        // is passed as 0. When a flag is null, the line defaults to shown and the other bars
        // default to hidden.
        helper.setText(R.id.tv_time, ConvertTimeUtils.getShowTimeStr(
            mMultiNewsListData?.specialModelsDataBean?.publishTime ?: 0
        ))
            .setGone(R.id.rl_time_and_type,
                TextUtils.isEmpty(ConvertTimeUtils.getShowTimeStr(
                    mMultiNewsListData?.specialModelsDataBean?.publishTime ?: 0
                )).not())
            .setGone(R.id.topSpace, mMultiNewsListData?.isShowTopSpace ?: false)
            .setGone(R.id.llSpecialTitle, mMultiNewsListData?.isShowSpecialTitle ?: false)
            .setGone(R.id.line, mMultiNewsListData?.isShowLine ?: true)
            .setGone(R.id.bottomSpace, mMultiNewsListData?.isShowBottomSpace ?: false)

        // Both taps only post this key on the LiveDataBus channel of the same name; what happens
        // next depends on that channel's observers.
        helper.itemView.findViewById<TextView>(R.id.tv_special_more).setOnClickListener {
            val data = LiveDataBus.helper.get("jump_to_special_column")
            data?.value = "jump_to_special_column"
        }

        helper.itemView.setOnClickListener {
            val data = LiveDataBus.helper.get("jump_to_special_column")
            data?.value = "jump_to_special_column"
        }
    }

    /**
     * A new adapter and layout manager are made on every bind, so a recycled strip starts fresh. A
     * null or empty specialList leaves the strip empty.
     */
    private fun specialThree(helper: BaseViewHolder, mMultiNewsListData: MultiNewsListData?) {
        val recyclerView = helper.getView<RecyclerView>(com.news.picturelib.R.id.recyclerView)
        val specialSubNewsAdapter = SpecialSubNewsAdapter()
        recyclerView.layoutManager = LinearLayoutManager(helper.itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = specialSubNewsAdapter
        if (mMultiNewsListData?.specialList?.isNullOrEmpty() == false) {
            specialSubNewsAdapter.setNewData(mMultiNewsListData?.specialList)
        }
        // Clears any fling listener that an earlier bind left on this recycled view before a new
        // GallerySnapHelper is attached.
        recyclerView.onFlingListener = null
        GallerySnapHelper().attachToRecyclerView(recyclerView)

        helper.itemView.findViewById<TextView>(R.id.tvMore).setOnClickListener {
            ServiceColumnActivity.launch(helper.itemView.context,"Special","",2)
        }
    }

    /**
     * 更新banner
     */
    private fun banner(holder: BaseViewHolder, modelsDataList: List<ModelsDataBean>?) {
        // With a null list the banner is left as an earlier bind set it. Clicks index
        // modelsDataList by page position.
        val bvpNewsBanner = holder.getView<BannerViewPager<ModelsDataBean?>>(R.id.fl_banner_title)
        if (modelsDataList != null) {
            bvpNewsBanner.setCanLoop(true)
                .setIndicatorSlideMode(3)
                .setIndicatorStyle(0)
                .setIndicatorSliderColor(
                    getMyColor(R.color.color_c8cad2),
                    getMyColor(R.color.color_0034b5)
                )
                .setIndicatorSliderRadius(ConvertUtils.dp2px(3F))
                .setIndicatorGravity(0)
                .setAdapter(NetViewHolder())
                .setOnPageClickListener { _, i ->
                    JumpHelper.jump(holder.itemView.context, modelsDataList[i])
                }
                .create(modelsDataList)
        }
    }

    private fun getMyColor(res: Int): Int {
        return ContextCompat.getColor(mContext, res)
    }

}
