/*
 * Binds news items in a service column list. Each row gets a cover image at a fixed ratio, a
 * title, a photo count, a video marker, a publish time and one line of column-name tags. convert
 * hands each item to setNewsData, which fills the simple views and then calls setColumnName to lay
 * out the tags. setColumnName estimates widths from the width of one letter, stores the space left
 * in tempContentWidth and subtracts each tag it places, which decides which tags fit and whether
 * the "more" marker shows. Tapping a tag opens that column unless its name equals columnName;
 * tapping the row goes through JumpHelper.
 */
package info.fenridor.bridgingNews.action.service.adapter

import android.text.Layout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.service.ui.ServiceColumnActivity
import info.fenridor.bridgingNews.data.bean.ColumnBean
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import info.fenridor.bridgingNews.utils.ImgUtils

class ServiceChildColumnAdapter : BaseQuickAdapter<News, BaseViewHolder>(R.layout.item_service_child_column) {

    /**
     * Name of the column this list belongs to; addColumnNameClickListener compares tapped tags
     * against it, so tapping a tag for the same column opens nothing.
     */
    var columnName: String = ""

    override fun convert(helper: BaseViewHolder, item: News?) {
        setNewsData(helper, item)
    }

    /**
     * 设置普通新闻类型
     */
    fun setNewsData(helper: BaseViewHolder, item: News?) {
        //新闻图片
        helper.getView<ImageView>(R.id.iv_image).let {
            // Width is the screen width minus 42dp, and height keeps a 650:474 ratio; e.g. a 1080
            // px screen at density 3 gives 1080 − 126 = 954 px wide and 954 × 474 / 650 = 695 px
            // high after truncation.
            val lp = it.layoutParams
            lp.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(42f)
            lp.height = ((lp.width * 474 * 1.0f) / 650).toInt()
            it.layoutParams = lp
            ImgUtils.loadUrlImage(it, item?.image_url ?: "")
        }
        // The photo count is the size of img_url_array, or 0 when it is absent, and its block
        // shows only for the PHOTO story type; the play icon shows whenever video_url is
        // non-empty. The time row depends on a non-empty time string and at least one column, the
        // date view on the time string alone.
        helper.setText(R.id.tv_image_number, (item?.img_url_array?.size ?: 0).toString())
            .setVisible(R.id.ll_image_number, item?.storyType == "PHOTO")
            .setText(info.fenridor.custom_view.R.id.tv_title, item?.title ?: "")
            .setVisible(R.id.iv_video_gray_play, !TextUtils.isEmpty(item?.video_url))
            .setText(R.id.tv_video_time, item?.videoTime ?: "")
            .setText(R.id.tv_pub_date, ConvertTimeUtils.getShowTimeStr(item?.pubDateTimestamp ?: 0))
            .setVisible(R.id.ll_image_number, item?.storyType == "PHOTO")
            .setGone(R.id.rl_time_and_type, !TextUtils.isEmpty(ConvertTimeUtils.getShowTimeStr(item?.pubDateTimestamp ?: 0))
                    && (item?.allColumn?.size ?: 0) > 0)
            .setGone(R.id.tv_pub_date, !TextUtils.isEmpty(ConvertTimeUtils.getShowTimeStr(item?.pubDateTimestamp ?: 0)))
        //栏目名称
        setColumnName(helper, item)
        // Row taps pass the bound news to JumpHelper; with a null item the tap does nothing.
        helper.itemView.setOnClickListener {
            item?.let { it1 -> JumpHelper.jump(helper.itemView.context, it1) }
        }
    }

    /**
     * 因为这里弄了一个内容超过长度就用...启用
     * 所以宽度我这里得计算出来，然后判断一下宽度
     * 超过了就需要设置ellipsize
     */
    private var tempContentWidth: Float = 0f

    /**
     * Holds the pixels left by the most recent setColumnName call; every bind overwrites it, so it
     * only reflects the last row laid out.
     */
    fun getTempContentWidth() = tempContentWidth

    fun setTempContentWidth(width: Float) {
        tempContentWidth = width
    }

    private fun setColumnName(helper: BaseViewHolder, item: News?) {
        val llColumnNameContent = helper.getView<LinearLayout>(R.id.llColumnNameContent)
        // Rows are recycled, so tags from a previously bound item are cleared before the new ones
        // are added.
        llColumnNameContent.removeAllViews()
        //设置屏幕的宽度
        val contentWidth = ScreenUtils.getScreenWidth()
        // The date width is estimated as one letter's width times the length of the time string
        // plus 20dp, not measured from the view.
        val tvPubDate = helper.getView<TextView>(R.id.tv_pub_date)
        //日期的宽度
        val pubDateWidth =
            tvPubDate.getOneLetterWidth() * ConvertTimeUtils.getShowTimeStr(item?.pubDateTimestamp ?: 0).length + ConvertUtils.dp2px(
                20f
            )
        // The "more" marker is reserved as three letters wide plus 4dp.
        val tvColumnNameMore = helper.getView<TextView>(R.id.tvColumnNameMore)
        //更多的宽度
        val moreWidth = tvColumnNameMore.getOneLetterWidth() * 3 + ConvertUtils.dp2px(4f)
        // Space left for tags is the screen minus 42dp, the date width and the more width; at
        // density 3, with a 30 px letter and a 5-character time: 1080 − 126 − (150 + 60) − (90 +
        // 12) = 642 px.
        tempContentWidth = contentWidth - ConvertUtils.dp2px(42f) - pubDateWidth - moreWidth
        // A single tag is always added and ellipsized at its end, so "more" is hidden; a null or
        // empty column list goes to the else branch and adds no tags.
        if (item?.allColumn?.size == 1) {
            item.allColumn?.let { columns ->
                val view = LayoutInflater.from(helper.itemView.context)
                    .inflate(R.layout.item_column_name_style, null)
                val viewTvColumnName = view.findViewById<TextView>(R.id.tv_column_name)
                viewTvColumnName.ellipsize = TextUtils.TruncateAt.END
                viewTvColumnName.text = columns[0].columnName
                view.setOnClickListener { addColumnNameClickListener(helper, columns[0]) }
                llColumnNameContent.addView(view)
            }
            tvColumnNameMore.visibility = View.GONE
        } else {
            //设置栏目名字
            var skipped = false
            item?.allColumn?.forEachIndexed { index, columnBean ->
                val view = LayoutInflater.from(helper.itemView.context)
                    .inflate(R.layout.item_column_name_style, null)
                val viewTvColumnName = view.findViewById<TextView>(R.id.tv_column_name)
                viewTvColumnName.text = columnBean.columnName
                // A tag's width is its letter count times one letter's width plus 30dp; e.g. a
                // 4-character name with a 30 px letter at density 3 takes 120 + 90 = 210 px.
                val columnNameWidth =
                    (viewTvColumnName.getOneLetterWidth() * (columnBean.columnName?.length
                        ?: 0) + ConvertUtils.dp2px(30f)).toInt()
                // The first tag is always added, even when it does not fit; if the space after it
                // is at most the more width, its text is ellipsized and "more" shows. In the
                // example 642 − 210 = 432 > 102, so "more" stays hidden and 432 px remain.
                if (index == 0) {
                    //第一个栏目
                    view.setOnClickListener { addColumnNameClickListener(helper, columnBean) }
                    llColumnNameContent.addView(view)
                    //优先加载第一个
                    if (tempContentWidth - columnNameWidth <= moreWidth) {
                        viewTvColumnName.ellipsize = TextUtils.TruncateAt.END
                        tvColumnNameMore.visibility = View.VISIBLE
                    } else {
                        tvColumnNameMore.visibility = View.GONE
                    }
                    setTempContentWidth(tempContentWidth - columnNameWidth)
                } else {
                    //如果不是第一个又是最后一个
                    if (index == item.allColumn!!.size - 1) {
                        // The last column may also use the space reserved for "more", because
                        // nothing follows it, unless a column was left out and "more" stays.
                        if (tempContentWidth + (if (skipped) 0f else moreWidth) - columnNameWidth >= 0) {
                            // With 100 px left and a more width of 102, a 150 px last tag fits
                            // because 100 + 102 − 150 ≥ 0, but it would not fit after an earlier
                            // tag was skipped.
                            setTempContentWidth(tempContentWidth - columnNameWidth)
                            llColumnNameContent.addView(view)
                            if (!skipped) tvColumnNameMore.visibility = View.GONE
                        } else {
                            // A last tag that does not fit is not added, and "more" shows in its
                            // place.
                            tvColumnNameMore.visibility = View.VISIBLE
                        }
                    } else {
                        //中间栏目
                        if (tempContentWidth - columnNameWidth <= 10) {
                            // A column left out shows "more", and a later column that still fits
                            // does not hide it again.
                            tvColumnNameMore.visibility = View.VISIBLE
                            // Later tags are still tried in order after a skip, so a shorter
                            // middle or last tag can appear after a longer one that was left out.
                            skipped = true
                        } else {
                            // A fitting middle tag takes its width from the shared remaining
                            // space, and the tags after it are measured against what is left.
                            setTempContentWidth(tempContentWidth - columnNameWidth)
                            llColumnNameContent.addView(view)
                            if (!skipped) tvColumnNameMore.visibility = View.GONE
                        }
                    }
                    view.setOnClickListener {
                        addColumnNameClickListener(helper, columnBean)
                    }
                }
            }
        }
    }

    //点击事件
    private fun addColumnNameClickListener(helper: BaseViewHolder, columnBean: ColumnBean) {
        //如果当前点击的不是自己栏目,跳页面
        if (columnName != columnBean.columnName) {
            // Opens the column screen with the tag's name and id, each replaced by an empty string
            // when null.
            ServiceColumnActivity.launch(
                helper.itemView.context,
                columnBean.columnName ?: "",
                columnBean.columnId ?: ""
            )
        }
    }

    //A的大小
    private fun TextView.getOneLetterWidth(): Float = Layout.getDesiredWidth(
        "A",
        0,
        1,
        paint
    )

}
