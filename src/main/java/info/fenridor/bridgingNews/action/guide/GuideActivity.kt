package info.fenridor.bridgingNews.action.guide

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ConvertUtils
import com.gyf.immersionbar.ImmersionBar
import com.zhpan.bannerview.BannerViewPager
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.MainActivity
import info.fenridor.bridgingNews.action.guide.adapter.GuideImgAdapter
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.GuideBean
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.data.bean.news.special.SpecialBean
import info.fenridor.bridgingNews.data.bean.video.ColBean
import info.fenridor.bridgingNews.data.bean.video.ColListBean
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.utils.MMKVUtil

class GuideActivity : MBaseVmActivity<MBaseViewModel>() {
    /**
     * Holds the launch link for the click handler. Inside initGuide a local list has the same
     * name, so the handler reaches this field through this@GuideActivity.
     */
    var data: String = ""
    override fun initView(savedInstanceState: Bundle?) {
        //不支持夜间模式
        isNeedChangeTheme = false
        ImmersionBar.with(this, false)
            .fitsSystemWindows(false)
            .transparentNavigationBar()
            .init()
        // A missing or null extra becomes "", which later routes to MainActivity.
        data = intent.getStringExtra("launch_data") ?: ""
        initGuide()
    }

    override fun initViewModel(): MBaseViewModel {
        // NewInstanceFactory creates a plain MBaseViewModel through its no-argument constructor;
        // this screen observes nothing and fetches nothing.
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MBaseViewModel::class.java]
    }

    override fun registerDataObserve() {

    }

    override fun fetchData() {

    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_guide
    }

    private fun initGuide() {
        val data: ArrayList<GuideBean> = ArrayList()
        data.add(GuideBean("News", "Read the latest financial news from\n Western China and beyond", R.mipmap.icon_guide_1))
        data.add(GuideBean("Video", "Brighten your day\n with top videos", R.mipmap.icon_guide_2))
        data.add(GuideBean("Live", "Immerse yourself in\n livestreams worldwide", R.mipmap.icon_guide_3))
        data.add(GuideBean("UGC", " Follow trending institutions\n and social influencers", R.mipmap.icon_guide_4))
        data.add(GuideBean("Service", " Tips on investment, travel and living\n in Western China", R.mipmap.icon_guide_5))

        // Looping and autoplay are off, so the user pages through once. The indicator mode, style
        // and gravity are passed to the library as raw numbers.
        findViewById<BannerViewPager<GuideBean>>(R.id.guideBanner)
            .setCanLoop(false)
            .setAutoPlay(false)
            .setIndicatorSlideMode(3)
            .setIndicatorStyle(0)
            .setIndicatorMargin(0, 0, 0, ConvertUtils.dp2px(52F))
            .setIndicatorSliderColor(getMyColor(R.color.white), getMyColor(R.color.color_fe7c20))
            .setIndicatorSliderRadius(ConvertUtils.dp2px(3F))
            .setIndicatorGravity(0)
            .setAdapter(
                GuideImgAdapter()
            ).setOnPageClickListener { view, position: Int ->
                // only the last guide page leads on
                if (position == data.size - 1) {
                    // Here data.size is the local page list of 5 entries, so only position 4
                    // triggers the jump, and it passes the launch-link field.
                    jumpToTargetPage(this@GuideActivity.data)
                }
            }
            .create(data)
    }

    /**
     * 跳转指定页面
     * */
    private fun jumpToTargetPage(data: String) {
        // Recorded before any routing, whichever branch follows.
        MMKVUtil.putValue("is_first", true)
        var execData = data
        // Not decoded as a whole: getQueryParameter decodes each value once it is split off.
        execData = execData.replace("bridgingnews://", "")
        if (!TextUtils.isEmpty(execData)) {
            val uri: Uri = Uri.parse(execData)
            val id = uri.getQueryParameter("id")
            when (uri.getQueryParameter("dt")) {
                "0" -> {//新闻
                    val news = News(
                        id = id,
                        storyType = uri.getQueryParameter("st"),
                    )
                    JumpHelper.jump(this@GuideActivity, news)
                }
                "1" -> {//专题
                    val specialBean = SpecialBean(
                        contentId = uri.getQueryParameter("ctid"),
                        content = uri.getQueryParameter("ct"),
                        detailUrl = uri.getQueryParameter("du"),
                        id = id,
                        title = uri.getQueryParameter("title")
                    )
                    JumpHelper.jump(this@GuideActivity, specialBean)
                }
                "2" -> {//频道
                    // For channels the generic id parameter fills colId.
                    val colListBean = ColListBean(
                        colId = id,
                        colTitle = uri.getQueryParameter("title")
                    )
                    JumpHelper.jump(this@GuideActivity, colListBean)
                }
                "3" -> {//频道 LiveTV频道
                    val colBean = ColBean(
                        id = id,
                        isSpeak = uri.getQueryParameter("isSpeak")
                    )
                    JumpHelper.jump(this@GuideActivity, colBean)
                }
            }
        } else {
            // Only a link that is empty once the scheme is stripped reaches the main screen.
            MainActivity.newInstance(this)
        }
    }

    companion object {
        /**
         * data may be passed as null; putExtra stores it as is, and initView turns it into "".
         */
        fun startActivity(context: Context, data: String? = "") {
            val intent = Intent(context, GuideActivity::class.java)
            intent.putExtra("launch_data", data)
            context.startActivity(intent)
        }
    }

}
