/*
 * Binds News items into list rows: a cover image at a fixed ratio, the title, a photo count or
 * video marker with duration, a publish-time string and a line of column-name chips. Tapping the
 * row goes through JumpHelper, and tapping a chip opens ServiceColumnActivity. setColumnName fits
 * chips beside the time by estimating text widths, and spends the tempContentWidth field as a
 * budget that it resets on each bind.
 */
package info.fenridor.bridgingNews.action.news.adapter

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

class NewsListAdapter(data: MutableList<News>?) :
        BaseQuickAdapter<News, BaseViewHolder>(R.layout.item_news_list, data) {

    /**
     * Remaining pixel budget for column chips; only meaningful during one setColumnName call,
     * which recomputes it first and may drive it negative.
     */
    var tempContentWidth: Float = 0f


    override fun convert(helper: BaseViewHolder, item: News?) {
        setNewsData(helper, item)
    }

    fun setNewsData(helper: BaseViewHolder, item: News?) {
        val iv_image = helper.getView<ImageView>(R.id.iv_image)
        iv_image.layoutParams.apply {
            // Width is the screen less 42dp and height keeps a 650:474 ratio, so 954px wide gives
            // 954 * 474 / 650 = 695px high.
            width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(42f)
            height = ((width * 474 * 1.0f) / 650).toInt()
            iv_image.layoutParams = this
        }
        ImgUtils.loadUrlImage(iv_image, item?.image_url ?: "")

        // Here setGone(id, true) shows a view: duration only for VIDEO with a non-empty time, the
        // time-and-type bar for a time or any column, the date for a non-empty string.
        helper.setText(R.id.tv_image_number, (item?.img_url_array?.size ?: 0).toString())
            .setVisible(R.id.topLine, helper.layoutPosition != 0)
            .setVisible(R.id.ll_image_number, item?.storyType == "PHOTO")
            .setText(R.id.tv_title, item?.title ?: "")
            .setVisible(R.id.iv_video_gray_play, item?.storyType == "VIDEO")
            .setText(R.id.tv_video_time, item?.videoTime ?: "")
            .setGone(R.id.tv_video_time, if (TextUtils.isEmpty(item?.videoTime ?: "")) false else item?.storyType == "VIDEO")
            .setText(R.id.tv_pub_date, ConvertTimeUtils.getShowTimeStr(item?.pubDateTimestamp ?: 0L))
            .setGone(R.id.rl_time_and_type, (!TextUtils.isEmpty(ConvertTimeUtils.getShowTimeStr(item?.pubDateTimestamp ?: 0L))) || (item?.allColumn?.size ?: 0) > 0)
            .setGone(R.id.tv_pub_date, !TextUtils.isEmpty(ConvertTimeUtils.getShowTimeStr(item?.pubDateTimestamp ?: 0L) ?: ""))

        setColumnName(helper, item)

        helper.itemView.setOnClickListener {
            item?.let {
                JumpHelper.jump(helper.itemView.context, it)
            }
        }
    }

    /**
     * 设置栏目名称
     */
    private fun setColumnName(helper: BaseViewHolder, item: News?) {
        val llColumnNameContent = helper.getView<LinearLayout>(R.id.llColumnNameContent)
        // Recycled rows keep the previous item's chips, so they are cleared before rebuilding.
        llColumnNameContent.removeAllViews()

        val screenWidth = ScreenUtils.getScreenWidth()
        // Estimated as the time string's length in "a" widths plus 20dp; for example 5 characters
        // at 20px plus 60px is 160px.
        val showTimeWidth = getOneLetterWidth(helper.getView<TextView>(R.id.tv_pub_date)) *
                (ConvertTimeUtils.getShowTimeStr(item?.pubDateTimestamp ?: 0L).length) + ConvertUtils.dp2px(
            20f
        )
        // Reserved for the more label: three "a" widths plus 4dp, e.g. 60 + 12 = 72px.
        val tvColumnNameMoreWidth = getOneLetterWidth(helper.getView(R.id.tvColumnNameMore)) * 3 +
                ConvertUtils.dp2px(4f)
        // With those numbers on a 1080px screen: 1080 - 126 - 160 - 72 = 722px for chips.
        tempContentWidth = screenWidth - ConvertUtils.dp2px(42f) - showTimeWidth - tvColumnNameMoreWidth

        //判断是否只有一个元素
        val needOneColumnName = item?.allColumn?.size == 1

        val tvColumnNameMore: TextView = helper.getView<TextView>(R.id.tvColumnNameMore)
        // A recycled row may still show the label of its last item, so it starts hidden.
        tvColumnNameMore.visibility = View.GONE
        // A single column is always added without measuring; end ellipsis truncates it if it is
        // too long.
        if (needOneColumnName) {
            item?.allColumn?.let { columnList ->
                val view: View = LayoutInflater.from(helper.itemView.context)
                    .inflate(R.layout.item_column_name_style, null)
                val tv_column_name = view.findViewById<TextView>(R.id.tv_column_name)
                tv_column_name.ellipsize = TextUtils.TruncateAt.END
                val columnName = columnList[0]
                tv_column_name.text = columnName.columnName
                view.setOnClickListener {
                    addColumnNameClickListener(helper, columnName)
                }
                llColumnNameContent.addView(view)
            }
            tvColumnNameMore?.visibility = View.GONE
        } else {
            // This branch handles none or several columns; a null or empty list adds nothing and
            // leaves the label hidden.
            item?.allColumn?.forEachIndexed { index, columnName ->
                val view: View = LayoutInflater.from(helper.itemView.context)
                    .inflate(R.layout.item_column_name_style, null)
                val tv_column_name = view.findViewById<TextView>(R.id.tv_column_name)
                tv_column_name.text = columnName.columnName
                // Estimated chip width: name length in "a" widths plus 30dp of padding, e.g. 4 *
                // 20 + 90 = 170px.
                val textWidth = (getOneLetterWidth(tv_column_name) * (columnName.columnName?.length
                    ?: 0) + ConvertUtils.dp2px(30f)).toInt()

                // The first chip is always added; if what remains after it would not exceed the
                // label's reserve, it is ellipsized and the label shown.
                if (index == 0) {
                    view.setOnClickListener {
                        addColumnNameClickListener(helper, columnName)
                    }
                    llColumnNameContent.addView(view)
                    if (tempContentWidth - textWidth <= tvColumnNameMoreWidth) {
                        tv_column_name.ellipsize = TextUtils.TruncateAt.END
                        tvColumnNameMore?.visibility = View.VISIBLE

                    } else {
                        tvColumnNameMore?.visibility = View.GONE
                    }
                    tempContentWidth -= textWidth
                } else if (index == (item?.allColumn?.size ?: 0) - 1) {
                    if (tempContentWidth + tvColumnNameMoreWidth - textWidth >= 0) {
                        tempContentWidth -= textWidth
                        llColumnNameContent.addView(view)
                        // The label stays while an earlier column was left out.
                        if (llColumnNameContent.childCount == index + 1) {
                            tvColumnNameMore?.visibility = View.GONE
                        }
                    } else {
                        tvColumnNameMore?.visibility = View.VISIBLE
                    }
                } else {
                    // A middle chip is added only if more than 10px would remain; a skipped chip
                    // spends nothing, so a shorter later chip can still fit.
                    if (tempContentWidth - textWidth <= 10) { //此处10补丁
                        tvColumnNameMore?.visibility = View.VISIBLE
                    } else {
                        tempContentWidth -= textWidth
                        llColumnNameContent.addView(view)
                    }
                }
                view.setOnClickListener {
                    addColumnNameClickListener(helper, columnName)
                }
            }
        }
    }
    private fun addColumnNameClickListener(helper: BaseViewHolder, columnBean: ColumnBean) {
        ServiceColumnActivity.launch(helper.itemView.context, columnBean.columnName.orEmpty(), columnBean.columnId.orEmpty())
    }


    /**
     * One "a" measured with the given view's paint serves as the average character width for every
     * estimate here.
     */
    private fun getOneLetterWidth(tv: TextView): Float {
        val a = "a"
        val paint = tv.paint
        return Layout.getDesiredWidth(a, 0, a.length, paint)
    }
}
