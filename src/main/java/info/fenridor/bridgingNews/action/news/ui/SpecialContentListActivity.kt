/*
 * Shows a collection screen: a header with an image, a title and text, then one section per
 * column, each with its own news list and a "more" button that loads further pages. Intent extras
 * fill the header at once. fetchData then asks the view model for the column layout and for the
 * collection's details, and the LiveData answers arrive in registerDataObserve. Three maps share
 * the column's position index as their key: list adapters, the next page to request, and the
 * "more" buttons. initSpecialCategoryView fills these maps, so a column response can only be shown
 * once its section has been built.
 */
package info.fenridor.bridgingNews.action.news.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.bean.ErrorBean
import com.lorsanix.mvvmlib.ext.setVisible
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.adapter.NewsMultiListAdapter
import info.fenridor.bridgingNews.action.news.vm.SpecialViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.news.MultiNewsListData
import info.fenridor.bridgingNews.data.bean.news.special.SpecialColumnBean
import info.fenridor.bridgingNews.data.bean.news.special.SpecialContentBean
import info.fenridor.bridgingNews.utils.ImgUtils
import info.fenridor.bridgingNews.widget.popupview.CustomShareView
import info.fenridor.custom_view.titlebar.OnRightClickListener
import info.fenridor.custom_view.titlebar.TitleBar

import kotlinx.android.synthetic.main.activity_special_content_list.*

/**
 * 功能：汇集详情
 */
class SpecialContentListActivity : MBaseVmActivity<SpecialViewModel>(){

    // Page each column starts from. The first request for a column asks for this page, and each
    // response moves that column on by one.
    private var initPageNum = 0
    private var specialId = ""
    private var contentId = ""
    private var leftTitle = ""
    private var content = ""
    private var detailsUrl = ""
    private var shareUrl = ""
    // Column index to adapter. Responses are appended to it and never replace earlier items.
    private val mapAdapter = HashMap<Int, NewsMultiListAdapter>()
    // Column index to the page number that the next request for that column sends.
    private val mapPage = HashMap<Int,Int>()
    // Index of the last column whose "more" button was tapped. It stays -1 until the first tap,
    // which keeps the initial loads from showing the no-more toast.
    private var clickIndex = -1
    // Column index to that column's "more" button, used to switch it between the loading and
    // finished states.
    private val moreViews = HashMap<Int, LinearLayout>()

    // Intent data must be read first, because both the title-bar styling and the header use the
    // fields it sets.
    override fun initView(savedInstanceState: Bundle?) {
        getIntentData()
        initLeftTitleStyle()
        initTopViewData()
    }

    // The content call yields the columns. The detail call refreshes the header and the share
    // button and may replace the intent values.
    override fun fetchData() {
        mViewModel?.selectAppSpecialContentMidByParam(specialId = specialId, contentId = contentId)
        mViewModel?.selectByAppSpecialDetail(specialId)
    }

    override fun getContentLayoutId() = R.layout.activity_special_content_list

    // Missing extras become empty strings, which hide the matching header views in
    // initTopViewData.
    private fun getIntentData() {
        specialId = intent?.getStringExtra("news_id") ?: ""
        contentId = intent?.getStringExtra("content_id") ?: ""
        leftTitle = intent?.getStringExtra("title") ?: ""
        content = intent?.getStringExtra("content") ?: ""
        detailsUrl = intent?.getStringExtra("extra") ?: ""
    }

    // The layout params are read, changed and set back so the new width takes effect. Each step is
    // null-safe if the title bar or its left view is absent.
    private fun initLeftTitleStyle() {
        val layoutParams = mTitleBar?.leftView?.layoutParams
        layoutParams?.width = ConvertUtils.dp2px(200f)
        mTitleBar?.leftView?.layoutParams = layoutParams
        mTitleBar?.leftTitle = leftTitle
        mTitleBar?.leftView?.setTextColor(getMyColor(R.color.color_111111))
        mTitleBar?.leftView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
    }

    // Called only after a non-empty share URL has arrived, so the share icon appears only when
    // there is a link to share.
    private fun initRightTitle() {
        mTitleBar?.rightView?.setPadding(0, 0, ConvertUtils.dp2px(22f), 0)
        mTitleBar?.setRightIcon(R.mipmap.icon_share_normal)
        mTitleBar?.setRightIconSize(ConvertUtils.dp2px(22f), ConvertUtils.dp2px(22f))
        mTitleBar?.setOnRightClickListener(object : OnRightClickListener {
            override fun onRightClick(titleBar: TitleBar) {
                //分享
                val web = UMWeb(shareUrl)
                web.setThumb(UMImage(this@SpecialContentListActivity, R.drawable.icon_default_logo))
                web.title = leftTitle
                web.description = content
                CustomShareView.showShare(this@SpecialContentListActivity, web, type = 1)
                // The view model is told about the share as soon as the share panel opens,
                // whatever the user then picks in it.
                mViewModel?.shareAppSpecial(specialId)
            }
        })
    }

    override fun initViewModel() =
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(SpecialViewModel::class.java)

    // Runs once with the intent extras and again when the detail response arrives, so every view
    // is reset from the current fields each time.
    private fun initTopViewData() {
        if (!TextUtils.isEmpty(detailsUrl)) {
            val layoutParams = ivDetails.layoutParams
            layoutParams.width = ScreenUtils.getScreenWidth()
            // Keeps a 375:156 ratio across the full screen width. For example, a 1080 px wide
            // screen gives 1080 * 156 / 375 = 449.28, truncated to 449 px.
            layoutParams.height =
                (ScreenUtils.getScreenWidth() * 156 * 1f / 375).toInt()
            ivDetails.layoutParams = layoutParams
            ImgUtils.loadUrlImage(ivDetails, detailsUrl)
        }
        // Each view is hidden when its text or URL is empty, so a header without an image still
        // shows its title and content.
        ivDetails.setVisible(!TextUtils.isEmpty(detailsUrl))
        tvTitle.setVisible(!TextUtils.isEmpty(leftTitle))
        tvContent.setVisible(!TextUtils.isEmpty(content))
        tvTitle.text = leftTitle
        tvContent.text = content
    }

    override fun registerDataObserve() {
        // Only the first content bean is used, and an empty list leaves the columns unbuilt.
        mViewModel?.mSpecialContentBeans?.observe(this, Observer {
            if (it.isNotEmpty()) {
                initSpecialCategoryView(it[0])
            }
        })
        // Items from the first column bean are wrapped as list entries. An empty or missing list
        // is still passed on as an empty list, so that column's button ends in its finished state.
        mViewModel?.mSpecialCategoryBean?.observe(this, Observer {
            //加载更多数据
            val multiNewsListData = ArrayList<MultiNewsListData>()
            if ((it.specialContentBeans?.size ?: 0) > 0) {
                val specialColumnBean = it.specialContentBeans?.get(0)
                val size = specialColumnBean?.list?.size ?: 0
                if (size > 0) {
                    specialColumnBean?.list?.forEach { news ->
                        multiNewsListData.add(MultiNewsListData(0, news, null, false, false, false, false, null, null)
                        )
                    }
                }else{
                    showNoMoreStories()
                }
            }else{
                showNoMoreStories()
            }

            // Each response goes to the column whose index it carries, whichever "more" button
            // was clicked last.
            loadCategoryNewsData(it.index ?: 0, multiNewsListData)
        })

        // Server values replace whatever the intent supplied, with nulls turned into empty
        // strings, and the header is redrawn from them.
        mViewModel?.mSpecialBean?.observe(this, Observer {
            if (null != it) {
                leftTitle = it.title ?: ""
                content = it.content ?: ""
                detailsUrl = it.detailUrl ?: ""
                shareUrl = it.shareUrl ?: ""
                initTopViewData()
                if (shareUrl.isNotEmpty()) {
                    initRightTitle()
                }
            }
        })
        mViewModel?.mErrorBean?.observe(this,object : Observer<ErrorBean>{
            override fun onChanged(it: ErrorBean?) {
                ToastUtils.showShort(it?.message)
            }
        })
    }

    // Used for first loads as well as taps. The button leaves its loading state, and the page
    // counter advances even when nothing came back. For example, a column at page 0 moves to 1 on
    // its first response, so the next tap requests page 1.
    private fun loadCategoryNewsData(index: Int, list: List<MultiNewsListData>) {
        //加载完成
        moreViews[index]?.let { loadFinish(it,list.isNotEmpty()) }
        val next = mapPage[index] ?: initPageNum
        val page = next + 1
        mapPage[index] = page
        mapAdapter[index]?.addData(list)
        mapAdapter[index]?.notifyDataSetChanged()
    }

    // clickIndex is never reset. So once any column has been tapped, every later empty response
    // shows this toast, whichever column it belongs to.
    private fun showNoMoreStories() {
        if(clickIndex >=0) ToastUtils.showShort(getString(R.string.no_more_stories))
    }

    override fun onResume() {
        super.onResume()
    }

    // Rebuilds every section from scratch. Old views are removed, and each column's adapter and
    // page counter are reset, so a repeated content response starts all columns over.
    private fun initSpecialCategoryView(specialContentBean: SpecialContentBean) {
        val specialColumnBeans = specialContentBean.threeColumnId
        Logger.e("specialColumnBeans->" + specialColumnBeans)
        llContent.removeAllViews()
        specialColumnBeans?.forEachIndexed { index, specialColumnBean ->
            mapAdapter[index] = NewsMultiListAdapter(null)
            mapPage[index] = initPageNum
            val view = View.inflate(this, R.layout.view_special_list_content, null)


            val tvSpecialTitle = view.findViewById<TextView>(R.id.tvSpecialTitle)
            val recyclerView = view.findViewById<RecyclerView>(com.news.picturelib.R.id.recyclerView)
            val layoutMore = view.findViewById<LinearLayout>(R.id.layoutMore)
            // Every button starts with the light blue tint. loadFinish later swaps in a grey tint
            // for columns that have run out.
            val background = ResourcesCompat.getDrawable(resources, R.drawable.shape_color_ebf3ff_corner_4, theme)
            background?.let {
                val wrap: Drawable = DrawableCompat.wrap(it)
                DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.color_ebf3ff))
                layoutMore.background = wrap

            }
            // Stored before the first request so that loadCategoryNewsData can find the button
            // when that response returns.
            moreViews[index] = layoutMore
            tvSpecialTitle.text = specialColumnBean.name
            recyclerView.adapter = mapAdapter[index]
            recyclerView.layoutManager = LinearLayoutManager(this)
            // Each section requests its first page as soon as it is built, without waiting for a
            // tap.
            loadCategoryNews(specialColumnBean, index)
            layoutMore.setOnClickListener {
                //按钮被点击后 直接切换为loading状态
                moreViews[index]?.let { setLoading(it) }

                // Set before the request so that an empty answer to this tap shows the no-more
                // toast.
                clickIndex = index
                loadCategoryNews(specialColumnBean, index)
            }
            llContent.addView(view)
            Thread.sleep(200)
        }

    }

    /**
     * 按钮被点击后 切换为loading状态
     */
    private fun setLoading(layoutMore :LinearLayout){
        layoutMore.findViewById<LottieAnimationView>(R.id.lottieLoading).visibility = View.VISIBLE
        layoutMore.findViewById<TextView>(R.id.more).text =
            getString(R.string.loading)
    }

    /**
     * loading 结束
     * hasMore 是否还可以捕获新的数据
     */
    private fun loadFinish(layoutMore :LinearLayout,hasMore:Boolean) {
        layoutMore.findViewById<LottieAnimationView>(R.id.lottieLoading).visibility = View.GONE
        //更多TextView
        val more = layoutMore.findViewById<TextView>(R.id.more)
        val background = ResourcesCompat.getDrawable(resources, R.drawable.shape_color_ebf3ff_corner_4, theme)
        // When items came back, only the label returns to "more" and the button stays usable. When
        // the list was empty, the button is disabled, relabelled and tinted grey, and it stays
        // that way until the sections are rebuilt.
        if(hasMore){
            more.text = getString(R.string.more)
        }else{
            layoutMore.isEnabled = false
            more.text = getString(R.string.to_be_continued)
            more.setTextColor(ColorUtils.getColor(R.color.white))
            background?.let {
                val wrap: Drawable = DrawableCompat.wrap(it)
                DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.color_dcdcdc))
                layoutMore.background = wrap
            }
        }
    }

    // Sends the column id (empty if null), the page stored for this index, and the index that the
    // response is routed by.
    private fun loadCategoryNews(specialColumn: SpecialColumnBean, index: Int) {
        mViewModel?.getNewsColumnDataByIndex(
            specialColumn.id ?: "",
            (mapPage[index] ?: initPageNum),
            index
        )
    }

    override fun onBackPressed() {
        onBackToMain()
    }
}
