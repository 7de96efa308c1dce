/*
 * Runs the launch screen: on first use it asks for privacy consent and shows a permission notice,
 * then asks MainViewModel for the advert, the device id and the init config, and shows the advert
 * as an image with a countdown or as a video. Consent is kept in MMKV, so later launches go
 * straight to these requests. Timer end, video end or error, a failed advert request, an empty
 * advert list and a tap on the skip view all lead to jumpToMain. jumpToMain opens the guide, a
 * deep-linked page or MainActivity and then finishes this activity.
 */
package info.fenridor.bridgingNews.action

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import `in`.xiandan.countdowntimer.CountDownTimerSupport
import `in`.xiandan.countdowntimer.OnCountDownTimerListener
import info.fenridor.bridgingNews.App
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.guide.GuideActivity
import info.fenridor.bridgingNews.action.vm.MainViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.data.bean.news.special.SpecialBean
import info.fenridor.bridgingNews.data.bean.video.ColBean
import info.fenridor.bridgingNews.data.bean.video.ColListBean
import info.fenridor.bridgingNews.helper.ThirdSdkHelper
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.helper.push.PushHelper
import info.fenridor.bridgingNews.utils.ImgUtils
import info.fenridor.bridgingNews.utils.MMKVUtil
import info.fenridor.bridgingNews.widget.dialog.PrivacyAgreementDialog
import info.fenridor.bridgingNews.widget.videoplayer.CustomVideView
import kotlin.system.exitProcess

class SplashActivity : MBaseVmActivity<MainViewModel>(){

    /**
     * Built once when first needed and reused if initPrivacyAgreementDialog runs again.
     */
    private var mPrivacyAgreementDialog: PrivacyAgreementDialog? = null

    override fun fetchData() {
    }

    /**
     * Consent is checked first, and nothing is requested from the network until it has been given.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initPrivacyAgreementDialog()
    }

    override fun onResume() {
        super.onResume()
        showBarColor( R.color.black)
        // fitsSystemWindows(false) lets the splash content extend under the system bars.
        ImmersionBar.with(this, false).fitsSystemWindows(false).init()

    }

    /**
     * time is the total run in milliseconds, ticking every 1000 ms, and onFinish leaves the
     * screen, so an image advert's residenceTime sets how long it stays.
     */
    fun initTimer(time: Long) {
        //结束倒计时
        downTimer?.stop()

        // The earlier timer is stopped just above, so a repeated advert emission leaves only one
        // timer able to call jumpToMain.
        downTimer = CountDownTimerSupport(time, 1000)
        downTimer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onTick(millisUntilFinished: Long) {
                Logger.e("当前还有 $millisUntilFinished ms")
            }

            override fun onFinish() {
                Logger.e("完成了")
                jumpToMain()
            }

            override fun onCancel() {
            }
        })
        //开始
        downTimer?.start()
    }

    /**
     * NewInstanceFactory builds MainViewModel through its no-argument constructor, scoped to this
     * activity.
     */
    override fun initViewModel(): MainViewModel =
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MainViewModel::class.java)

    override fun registerDataObserve() {
        // Only the first advert in the list is used. An empty list (no advert set up) moves
        // straight on, as a failed request does.
        mViewModel?.mAdvertLD?.observe(this, { advert ->
            if (advert?.isEmpty() == true) {
                jumpToMain()
                return@observe
            }
            advert?.let {
                Logger.e("advert=$it")

                // Type "1" is an image: it is shown at once and the countdown decides when to
                // leave. Types other than "1" and "2" show nothing and start no timer.
                if (it[0].type == "1") {
                    findViewById<AppCompatImageView>(R.id.splash_ad).visibility = View.VISIBLE
                    findViewById<CustomVideView>(R.id.custom_video_view).visibility = View.GONE

                    advert[0].imgPath?.let { imgPath ->
                        ImgUtils.loadUrlImage(findViewById<AppCompatImageView>(R.id.splash_ad), imgPath)
                    }

                    initTimer(advert[0].residenceTime ?: 0)

                } else if (it[0].type == "2") {
                    // Type "2" takes the video URL from imgPath, and the image view keeps its
                    // state until the first video frame renders.
                    advert[0].imgPath?.let { videoUrl ->
                        initVideoView(videoUrl)
                    }
                }

                // Taps lead anywhere only when advertUrl is set, and both views open the same
                // SpecialBean. jumpToMain runs before JumpHelper.jump, so the guide, deep-link or
                // main page is started first and the advert target after it.
                advert[0].advertUrl?.let { advertUrl ->
                    val bean = SpecialBean(contentId = "2", jumpUrl = advertUrl)

                    findViewById<CustomVideView>(R.id.custom_video_view).setOnClickListener {
                        jumpToMain()
                        JumpHelper.jump(this, bean)
                    }

                    findViewById<AppCompatImageView>(R.id.splash_ad).setOnClickListener {
                        jumpToMain()
                        JumpHelper.jump(this, bean)
                    }
                }
            }
        })

        // The device id is stored under "mid" in MMKV each time it is delivered.
        mViewModel?.mid?.observe(this, {
            MMKVUtil.putValue("mid", it)
            Logger.e("mid->$it")
        })

        // Only a failed selectAdvert call moves on; errors from the other requests leave the
        // splash as it is.
        mViewModel?.mErrorBean?.observe(this, {
            when (it.method) {
                "selectAdvert" -> {
                    jumpToMain()
                }
            }
        })
    }

    private fun initVideoView(videoUrl: String) {
        findViewById<CustomVideView>(R.id.custom_video_view).setVideoPath(videoUrl)
        findViewById<CustomVideView>(R.id.custom_video_view).setOnPreparedListener {
            // Crops the video to fill the view instead of leaving bars around it.
            it.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            // The image is hidden and the video shown only once the first frame has rendered.
            findViewById<CustomVideView>(R.id.custom_video_view).setOnInfoListener { mp, what, extra ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    findViewById<AppCompatImageView>(R.id.splash_ad).visibility = View.GONE
                    findViewById<CustomVideView>(R.id.custom_video_view).visibility = View.VISIBLE
                }
                true
            }
        }

        findViewById<CustomVideView>(R.id.custom_video_view).setOnCompletionListener {
            jumpToMain()
        }

        // Returning true marks the error as handled after leaving the screen.
        findViewById<CustomVideView>(R.id.custom_video_view).setOnErrorListener { mediaPlayer, i, i2 ->
            jumpToMain()
            true
        }
        findViewById<CustomVideView>(R.id.custom_video_view).start()
    }

    /**
     * 跳转到APP内部页面
     */
    private fun jumpToMain() {
        // dataString is the URI the app was opened with, and is null on a plain launch.
        val startAppString = this@SplashActivity.intent.dataString
        val isFirst = MMKVUtil.getBoolean("is_first")
        // While is_first is not true the guide opens and receives the launch URI; the deep link is
        // handled here only after is_first has been set.
        if (!isFirst) {
            GuideActivity.startActivity(this, startAppString)
        } else {
            //从其他应用跳转的
            if (!TextUtils.isEmpty(startAppString)) {
                //启动目标页面
                jumpToTargetPage(startAppString ?: "")
            } else {
                MainActivity.newInstance(this)
            }
        }
        // The countdown is stopped and the video paused before finish(), so neither calls back
        // once the next page is open.
        downTimer?.stop()
        findViewById<CustomVideView>(R.id.custom_video_view).pause()
        finish()
    }

    private fun jumpToTargetPage(data: String) {
        // Not decoded as a whole: getQueryParameter decodes each value once it is split off.
        val replace = data.replace("bridgingnews://", "")

        if (!TextUtils.isEmpty(replace)) {
            val parse = Uri.parse(replace)
            val id = parse.getQueryParameter("id")
            val dt = parse.getQueryParameter("dt")
            // A missing or blank id or dt falls back to MainActivity, as an unknown dt does below.
            if (id.isNullOrBlank() || dt.isNullOrBlank()) {
                MainActivity.newInstance(this)
            } else {
                when (dt) {
                    "0" -> {//News
                        val news = News(
                            id = id,
                            storyType = parse.getQueryParameter("st")
                        )
                        JumpHelper.jump(this, news)
                    }
                    "1" -> {//Special
                        val special = SpecialBean(
                            id = id,
                            content = parse.getQueryParameter("ct"),
                            contentId = parse.getQueryParameter("ctid"),
                            detailUrl = parse.getQueryParameter("du"),
                            title = parse.getQueryParameter("title"),
                        )
                        JumpHelper.jump(this, special)
                    }
                    "2" -> {//Collect
                        // For dt 2 the id becomes colId; for dt 3 it stays id.
                        val colListBean = ColListBean(
                            colId = id,
                            colTitle = parse.getQueryParameter("title")
                        )
                        JumpHelper.jump(this, colListBean)
                    }
                    "3" -> {//ColBean
                        val colBean = ColBean(
                            isSpeak = parse.getQueryParameter("isSpeak"),
                            id = id
                        )
                        JumpHelper.jump(this, colBean)
                    }
                    else -> {
                        MainActivity.newInstance(this)
                    }
                }
            }
        } else {
            MainActivity.newInstance(this)
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_splash


    //隐私政策同意弹框
    private fun initPrivacyAgreementDialog() {

        // privacy_agreement is written only by the dialog's buttons and back key, and once it is
        // true the dialog and the permission notice are skipped.
        if (!MMKVUtil.getBoolean("privacy_agreement")) {
            if (mPrivacyAgreementDialog == null) {
                mPrivacyAgreementDialog = PrivacyAgreementDialog.Builder(this)
                    .view(R.layout.dialog_welcome_and_privacy_agreement)
                    .cancelTouchOut(false)
                    .style(R.style.dialog)
                    .addPrivacyAgreementContent(R.id.tv_content)
                    .addChinesePrivacyAgreementContent(R.id.tvChineseContent)
                    .addViewOnClick(R.id.btnRefuse) {
                        // Refusing stores false and ends the process, so the next launch asks
                        // again.
                        MMKVUtil.putValue("privacy_agreement", false)
                        exitProcess(0)
                    }
                    .addViewOnClick(R.id.btnAgree) {
                        mPrivacyAgreementDialog?.dismiss()
                        MMKVUtil.putValue("privacy_agreement", true)
                        showPermissionDialog()
                    }
                    .build()
            }
            mPrivacyAgreementDialog?.show()
            // Back also counts as refusal; any other key returns false, so the dialog handles it
            // as usual.
            mPrivacyAgreementDialog?.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    MMKVUtil.putValue("privacy_agreement", false)
                    exitProcess(0)
                } else {
                    false
                }
            }
        } else {
            initConfigAfterPrivacyAgreement(false)
        }
    }

    private fun showPermissionDialog() {
        // Both buttons call initConfigAfterPrivacyAgreement(true), so the choice does not change
        // what happens next. The final false keeps the cancel button visible.
        val builder =
            XPopup.Builder(this).asConfirm(
                "tips",
                "Bridging News will access the following permissions：READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE\n\n" +
                        "READ_PHONE_STATE: Used to obtain device identification, push, and analyze running errors\n" +
                        "READ_EXTERNAL_STORAGE: Used to preload startup pictures and videos\n" +
                        "WRITE_EXTERNAL_STORAGE: Used to preload startup pictures and videos",
                getText(R.string.refuse),
                getText(R.string.agree),
                {
                    initConfigAfterPrivacyAgreement(true)
                },
                {
                    initConfigAfterPrivacyAgreement(true)
                },
                false
            )
        builder.show()
    }

    /**
     * isInitUmeng is true only on the run where consent was just given. Later launches pass false,
     * so this method sets up only push on those launches.
     */
    private fun initConfigAfterPrivacyAgreement(isInitUmeng: Boolean) {
        mViewModel?.selectAdvert()
        mViewModel?.getDeviceMid()
        mViewModel?.getInitJson()
        //延迟2秒后初始化push
        Looper.myLooper()?.let { looper ->
            Handler(looper).postDelayed({
                // Runs 2000 ms after the requests, on the looper of the calling thread, and sets
                // up nothing if App.baseApp is null.
                App.baseApp?.let { application ->
                    PushHelper.init(application.applicationContext)

                    if (isInitUmeng) {
                        //异步初始化友盟
                        ThirdSdkHelper.initUmeng(application.applicationContext)
                    }
                }
            }, 2000)
        }

        // The skip view works only after consent, since its listener is set only here.
        findViewById<AppCompatTextView>(R.id.splash_time).setOnClickListener {
            jumpToMain()
        }
    }
}
