/*
 * Shows a mixed live list in which each LiveListBean's showType picks the row layout. Type 1 is a
 * single live card with a cover image, an optional "Top" tag, the title, the time, the view count
 * and a status icon. Type 2 is a nested horizontal RecyclerView of column tiles drawn by
 * LiveColSubAdapter. Clicking a live card or a tile passes that bean to JumpHelper.jump.
 */
package info.fenridor.bridgingNews.action.video.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.video.ColListBean
import info.fenridor.bridgingNews.data.bean.video.LiveListBean
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import info.fenridor.bridgingNews.utils.ImgUtils
import info.fenridor.bridgingNews.widget.RadiusBackgroundSpan

class LiveMultiListAdapter(data: MutableList<LiveListBean>?) :
    BaseMultiItemQuickAdapter<LiveListBean, BaseViewHolder>(data) {

    init {
        // The numbers given to addItemType must match the showType values checked in convert.
        addItemType(1, R.layout.item_live_list)
        addItemType(2, R.layout.item_live_col_list)
    }

    override fun convert(helper: BaseViewHolder, item: LiveListBean?) {
        // A showType other than 1 or 2, or a null item, binds nothing, so the row keeps whatever
        // it showed before.
        when (item?.showType) {
            1 -> {
                live(helper, item)
            }
            2 -> {
                // colList is cast to MutableList<ColListBean>, and a null list passes through as
                // null.
                col(helper, item?.colList as MutableList<ColListBean>?)
            }
        }

    }


    private fun live(helper: BaseViewHolder, mLiveListBean: LiveListBean?) {

        val iv_image = helper.getView<ImageView>(R.id.iv_image)

        val params = iv_image.layoutParams
        // The card fills the screen width minus 42dp, with a 650:474 ratio. For example, at 1080px
        // and 3x density the width is 1080 - 126 = 954 and the height is 954 * 474 / 650 = 695.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(42f)
        params.height = (params.width * 474 * 1f / 650).toInt()
        iv_image.layoutParams = params

        ImgUtils.loadUrlImage(iv_image, mLiveListBean?.imgUrl ?: "")

        //添加标签
        val builder = SpannableStringBuilder()
        if (mLiveListBean?.top == true) {
            builder.append("Top")
            //为指定区间文字设置字体样式
            builder.setSpan(
                RadiusBackgroundSpan(
                    Color.parseColor("#3d60f6"),
                    Color.parseColor("#ecf2fe"),
                    ConvertUtils.dp2px(2f)
                ),
                0,
                builder.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(" ")
        }

        builder.append(mLiveListBean?.title ?: "")

        helper.getView<TextView>(R.id.tv_title).text = builder

        helper.setText(
            R.id.tv_time,
            ConvertTimeUtils.getShowTimeStr((mLiveListBean?.timestamp ?: 0) * 1000, 3)
        )
        // A null pv shows as empty text.
        helper.setText(
            R.id.tvPv,
            (mLiveListBean?.pv ?: "")
        )

        helper.setImageResource(
            R.id.iv_live_statue, getStatueResId(
                (mLiveListBean?.status) ?: 1
            )
        )

        // The listener captures this row's bean. A null bean makes the click do nothing.
        helper.itemView.setOnClickListener {
            if (mLiveListBean != null) {
                JumpHelper.jump(helper.itemView.context, mLiveListBean)
            }
        }
    }

    /**
     * Uses the same status codes and fallback as LiveColAdapter, but picks the big icons.
     */
    private fun getStatueResId(statue: Int): Int {
        return when (statue) {
            //直播
            1 -> R.mipmap.icon_live_live_big
            //回放
            3 -> R.mipmap.icon_live_replay_big
            //暂停
            4 -> R.mipmap.icon_live_pause_big
            //下期直播
            2 -> R.mipmap.icon_live_next_big
            else -> R.mipmap.icon_live_live_big
        }
    }


    /**
     * Every bind makes a new sub-adapter and a horizontal LinearLayoutManager for the nested list,
     * so no tiles carry over from an earlier bind.
     */
    private fun col(helper: BaseViewHolder, mColListBeans: MutableList<ColListBean>?) {

        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        val colListAdapter = LiveColSubAdapter()
        recyclerView.layoutManager = LinearLayoutManager(helper.itemView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = colListAdapter
        
        // With a null or empty list, the new sub-adapter is left without data and the strip shows
        // no tiles.
        if (!mColListBeans.isNullOrEmpty()) {
            colListAdapter.setNewData(mColListBeans)
        }

        // The clicked tile is looked up by its position in the sub-adapter and passed to the jump
        // using the outer adapter's mContext.
        colListAdapter.setOnItemClickListener { adapter, view, position ->
            JumpHelper.jump(mContext, adapter.getItem(position) as ColListBean)
        }
    }
}
