/*
 * Shows one live news item by id: it loads the item's details through LiveViewModel, then builds
 * the pager tabs and sets up a LiveVideoPlayer according to the status in those details. initView
 * reads the id and the speaking flag from the intent and starts GOIMService, fetchData asks for
 * the details, and the observer on mLiveDetailsBean hands them to initLive, which onResume runs
 * again for live streams. For recorded videos, onPause stores the playback position in
 * LiveHelper's cache under the stream URL, and initLive seeks back to it. Fullscreen, back and
 * share handling share isFull and orientationUtils, and comments go through a reused dialog whose
 * text is kept until a createComments success arrives.
 */
package info.fenridor.bridgingNews.action.video.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.video.adapter.LivePageAdapter
import info.fenridor.bridgingNews.action.video.vm.LiveViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.video.LiveDetailsBean
import info.fenridor.bridgingNews.service.GOIMService
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import info.fenridor.bridgingNews.utils.DialogUtil
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.bridgingNews.widget.popupview.CustomShareView
import info.fenridor.bridgingNews.widget.videoplayer.LiveVideoPlayer
import info.fenridor.bridgingNews.widget.videoplayer.bean.SeatModel
import info.fenridor.bridgingNews.widget.videoplayer.bean.VideoCache
import info.fenridor.bridgingNews.widget.videoplayer.helper.LiveHelper
import info.fenridor.custom_view.comment.CommentView
import info.fenridor.custom_view.comment.CommentViewDialog
import info.fenridor.custom_view.tablayout.CustomLiveSlidingTabLayout

class LiveNewsActivity : MBaseVmActivity<LiveViewModel>(), ViewPager.OnPageChangeListener,
    OnTabSelectListener {

    /**
     * News id taken from the "news_id" extra; it is passed to GOIMService, the details request,
     * the page adapter and every posted comment. It is empty when the extra is missing.
     */
    var id: String = ""
    /**
     * "1" gives three tabs in initPageAdapter and any other value gives two; the intent value is
     * replaced by the details' isSpeak once they load, with null falling back to "1".
     */
    var isSpeak: String = "1"
    private var mLiveDetailsBean: LiveDetailsBean? = null
    private var mAdapter: LivePageAdapter? = null
    private val mTitles = arrayListOf<String>()
    /**
     * Holds the player returned by startWindowFullscreen while the fullscreen window is open; the
     * fullscreen button sets it and onQuitFullscreen clears it.
     */
    internal var fullPlayer: LiveVideoPlayer? = null
    /**
     * Records whether GSYVideoManager was playing when the activity paused; onResume resumes a
     * recorded video only when this is true, so a video paused by the user stays paused.
     */
    private var isPlaying = false
    private var isFull = false
    private var mCommentDialog: CommentViewDialog? = null
    /**
     * Stream URL from the last details, with null stored as empty; when it is empty, onResume and
     * onPause skip all resume and position-saving work.
     */
    private var liveUrl: String = ""
    /**
     * Set to true only in the status 1 branch of initLive and back to false in onDestroy; it makes
     * onResume rebuild instead of resume and keeps onPause from caching a position.
     */
    private var isLiving: Boolean = false
    /**
     * Text of the last comment sent; an error response leaves it in place so the dialog refills
     * with it, and a createComments success empties it.
     */
    var replyContent = ""
    internal var orientationUtils: OrientationUtils? = null

    /**
     * The push service is launched here with the intent's id, before any details arrive; the
     * details may later change isSpeak.
     */
    override fun initView(savedInstanceState: Bundle?) {
        isNeedChangeTheme = false
        showBarColor(R.color.black)
        id = intent.getStringExtra("news_id") ?: ""
        isSpeak = intent.getStringExtra("is_speak") ?: "1"
        GOIMService.launch(this, id)
        initListener()
    }

    override fun fetchData() {
        mViewModel?.getLiveDetails(id)
    }

    /**
     * NewInstanceFactory builds LiveViewModel through its no-argument constructor, and a provider
     * scoped to this activity returns the same instance across configuration changes.
     */
    override fun initViewModel(): LiveViewModel {
        //创建ViewModel
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            LiveViewModel::class.java
        )
    }

    /**
     * Errors and successes arrive on shared beans tagged with a method name; only "createComments"
     * is acted on, and responses for any other method are ignored.
     */
    override fun registerDataObserve() {
        mViewModel?.mLiveDetailsBean?.observe(this) {
            mLiveDetailsBean = it
            initLive(it)
        }
        mViewModel?.mErrorBean?.observe(this) { response ->
            when (response.method) {
                "createComments" -> {
                    ToastUtils.showShort(response.message)
                }
            }
        }

        mViewModel?.mSuccessBean?.observe(this) { response ->
            when (response.method) {
                "createComments" -> {
                    replyContent = ""
                    ToastUtils.showShort(response.message)
                }
            }
        }
    }

    /**
     * The toolbar share icon and the comment bar's share-more button both call share(), which does
     * nothing until the details have loaded.
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            share()
        }
        findViewById<CommentView>(R.id.commentView).setOnCommentBoxClickListener(object :
            CommentView.OnCommentBoxClickListener {
            override fun onCommentBoxClick() {
                if (UserUtil.isLogin()) {
                    initCommentDialog()
                } else {
                    DialogUtil.showLogin(this@LiveNewsActivity)
                }
            }

        })
        findViewById<CommentView>(R.id.commentView).setOnShareMoreClickListener(object :
            CommentView.OnShareMoreClickListener {
            override fun onShareMoreClick() {
                share()
            }
        })
    }

    /**
     * The dialog is created once and reused; each opening resets the hint, installs the send
     * listener again and refills any unsent text. Sending stores the text in replyContent, posts
     * it for this id and closes the dialog before the response is known.
     */
    private fun initCommentDialog() {
        if (UserUtil.isLogin()) {
            if (mCommentDialog == null) {
                mCommentDialog =
                    XPopup.Builder(this).asCustom(CommentViewDialog(this)) as CommentViewDialog?
            }
            mCommentDialog?.hint = getString(R.string.post_your_comments)
            // The last submitted text is filled back in until it is sent: replyContent is cleared
            // once the comment is posted.
            if (replyContent.isNotEmpty()) {
                mCommentDialog?.content = replyContent
            }
            mCommentDialog?.setOnDoCommentListener(object :
                CommentViewDialog.OnDoCommentListener {
                override fun onComment(content: String) {
                    replyContent = content
                    mViewModel?.createComments(id, content, "id")
                    mCommentDialog?.dismiss()
                }
            })
            mCommentDialog?.showDialog()
        } else {
            DialogUtil.showLogin(this)
        }
    }

    private fun initLiveTab() {
        initPageAdapter()
    }


    /**
     * Each call builds a new adapter and titles list from the current isSpeak; for example,
     * isSpeak "0" gives ["Details", "Chat Room"]. Titles and id are set on the adapter before it
     * is attached to the pager, and the tab layout is bound to the pager only after that.
     */
    private fun initPageAdapter() {
        mAdapter = LivePageAdapter(supportFragmentManager)
        mTitles.clear()
        if (isSpeak == "1") {
            mTitles.add("Details")
            mTitles.add("Live Room")
            mTitles.add("Chat Room")
        } else {
            mTitles.add("Details")
            mTitles.add("Chat Room")
        }

        mAdapter?.mTitle = mTitles
        mAdapter?.id = id
        findViewById<ViewPager>(R.id.view_pager).adapter = mAdapter
        // There are never more than three pages, so a limit of 3 keeps every tab's page alive
        // while another one is shown.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(this)
        findViewById<CustomLiveSlidingTabLayout>(R.id.live_sliding_table).setViewPager(findViewById(R.id.view_pager))
        findViewById<CustomLiveSlidingTabLayout>(R.id.live_sliding_table).setOnTabSelectListener(
            this
        )
    }

    /**
     * Hands the player a one-element seat list built from liveUrl, together with the cover image
     * URL, through setLiveUp.
     */
    private fun start(liveDetailsBean: LiveDetailsBean) {
        val mSeatModel =
            SeatModel("", null, liveDetailsBean.liveUrl, false)
        findViewById<LiveVideoPlayer>(R.id.live_player).setLiveUp(
            arrayListOf(mSeatModel),
            liveDetailsBean.imgUrl,
            mSeatModel.name,
            ""
        )
    }


    /**
     * isSpeak is replaced before initLiveTab because the tabs are built from it. Status 1 plays as
     * live; status 3 or 4 plays from the cached position when there is a URL; status 2, and 3 or 4
     * without a URL, show only the cover with the start button hidden. Any other status leaves the
     * player configured but with no source.
     */
    private fun initLive(liveDetailsBean: LiveDetailsBean) {
        isSpeak = liveDetailsBean.isSpeak ?: "1"
        initLiveTab()
        liveUrl = liveDetailsBean.liveUrl ?: ""
        val player = findViewById<LiveVideoPlayer>(R.id.live_player)
        initOption(player)
        when (liveDetailsBean.status) {
            3, 4 -> {
                // Without a URL there is nothing to play: the start-time row shows
                // replay_coming_soon in place of a time, its title is hidden, and only the cover
                // image is loaded.
                if (TextUtils.isEmpty(liveUrl)) {
                    setLivePlayerSize()
                    findViewById<LinearLayoutCompat>(R.id.llForecastTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvStartTitle).visibility = View.GONE
                    findViewById<TextView>(R.id.tvStartTime).text =
                        getString(R.string.replay_coming_soon)
                    val mSeatModel =
                        SeatModel(
                            "",
                            null,
                            liveDetailsBean.liveUrl,
                            false
                        )
                    findViewById<LiveVideoPlayer>(R.id.live_player).loadCoverImage(
                        liveDetailsBean.liveUrl,
                        liveDetailsBean.imgUrl,
                        arrayListOf(mSeatModel)
                    )
                    findViewById<LiveVideoPlayer>(R.id.live_player).startButton.visibility =
                        View.INVISIBLE
                } else {
                    // queryVideo gives back the position onPause saved for this URL, and
                    // setSeekOnStart is applied before start so that playback begins there.
                    val queryVideo = LiveHelper().queryVideo(liveUrl)
                    findViewById<LiveVideoPlayer>(R.id.live_player).setSeekOnStart(queryVideo)
                    start(liveDetailsBean)
                }
            }
            1 -> {
                isLiving = true
                findViewById<LiveVideoPlayer>(R.id.live_player).isLiving()
                start(liveDetailsBean)
            }
            2 -> {
                setLivePlayerSize()
                findViewById<LinearLayoutCompat>(R.id.llForecastTime).visibility = View.VISIBLE
                // begTimestamp is multiplied by 1000 before being formatted with style 3; a null
                // timestamp becomes 0.
                findViewById<TextView>(R.id.tvStartTime).text =
                    ConvertTimeUtils.getShowTimeStr(
                        (liveDetailsBean.begTimestamp ?: 0L) * 1000,
                        3
                    )
                val mSeatModel =
                    SeatModel("", null, liveDetailsBean.liveUrl, false)
                findViewById<LiveVideoPlayer>(R.id.live_player).loadCoverImage(
                    liveDetailsBean.liveUrl,
                    liveDetailsBean.imgUrl,
                    arrayListOf(mSeatModel)
                )
                findViewById<LiveVideoPlayer>(R.id.live_player).startButton.visibility =
                    View.INVISIBLE
            }
        }
    }


    /**
     * Example: on a 1080-pixel-wide screen the height is 474 × 1080 / 650 = 787.6, truncated to
     * 787. This overrides the 16:9 height set in initOption, so it must run after initOption, as
     * it does in initLive.
     */
    private fun setLivePlayerSize() {
        // height follows a 650:474 ratio of the screen width
        findViewById<LiveVideoPlayer>(R.id.live_player).layoutParams.width =
            ScreenUtils.getScreenWidth()
        findViewById<LiveVideoPlayer>(R.id.live_player).layoutParams.height =
            (474 * findViewById<LiveVideoPlayer>(R.id.live_player).layoutParams.width * 1.0f / 650).toInt()
    }

    /**
     * The thumbnail falls back to the bundled logo when shareImgUrl is null or empty, and the
     * description falls back to desc when shareDesc is null or empty; the page opens through
     * CustomShareView.showShare with type 1.
     */
    private fun share() {
        if (mLiveDetailsBean != null) {
            val web = UMWeb(mLiveDetailsBean!!.shareUrl)
            if (!TextUtils.isEmpty(mLiveDetailsBean!!.shareImgUrl ?: "")) {
                web.thumb = UMImage(this, mLiveDetailsBean!!.shareImgUrl ?: "")
            } else {
                web.setThumb(UMImage(this, R.drawable.icon_default_logo))
            }
            web.title = mLiveDetailsBean!!.title
            web.description =
                if (mLiveDetailsBean!!.shareDesc.isNullOrEmpty()) mLiveDetailsBean!!.desc
                else mLiveDetailsBean!!.shareDesc
            CustomShareView.showShare(
                this,
                web,
                type = 1
            )
        }
    }

    /**
     * Builds the same UMWeb as share() but opens CustomShareView directly through XPopup, with
     * llWidth set to the screen height; the player's share button calls this only while isFull is
     * true.
     */
    private fun fullStateShare() {
        if (mLiveDetailsBean != null) {
            val web = UMWeb(mLiveDetailsBean!!.shareUrl)
            if (!TextUtils.isEmpty(mLiveDetailsBean!!.shareImgUrl ?: "")) {
                web.thumb = UMImage(this, mLiveDetailsBean!!.shareImgUrl ?: "")
            } else {
                web.setThumb(UMImage(this, R.drawable.icon_default_logo))
            }
            web.title = mLiveDetailsBean!!.title
            web.description =
                if (mLiveDetailsBean!!.shareDesc.isNullOrEmpty()) mLiveDetailsBean!!.desc
                else mLiveDetailsBean!!.shareDesc
            val mShareDialog = XPopup.Builder(this)
                .asCustom(
                    CustomShareView(
                        this,
                        umWeb = web,
                        newsDetails = null,
                        shareType = 1,
                        llWidth = ScreenUtils.getScreenHeight(),
                    )
                ) as CustomShareView?
            mShareDialog?.show()
        }
    }


    /**
     * Runs on every initLive, so each load creates a new OrientationUtils for the player. Sensor
     * rotation is turned off, so orientation changes only through this activity's resolveByClick
     * and backToProtVideo calls. build applies the builder's options to the player, and setters
     * called on the player afterwards, such as setIsTouchWiget(false), replace those values for
     * this view.
     */
    private fun initOption(player: LiveVideoPlayer) {
        orientationUtils = OrientationUtils(this, player)
        orientationUtils?.isEnable = false
        val gsyVideoOption = GSYVideoOptionBuilder()
        gsyVideoOption
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedShowWifiTip(true)
            .setCacheWithPlay(false)
            .setNeedLockFull(false)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    player.hideTips()
                }

                // Returns to portrait and lets the bars fit system windows again, undoing what the
                // fullscreen button set; fullPlayer and isFull are cleared because that window is
                // gone, however it was left.
                override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    isFull = false
                    if (orientationUtils != null) {
                        orientationUtils?.backToProtVideo()
                        val immersionBar =
                            ImmersionBar.with(this@LiveNewsActivity, false)
                        immersionBar.fitsSystemWindows(true)
                        immersionBar.init()
                        fullPlayer = null
                    }
                }

                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                    // A finished stream and a failed one are both handed to player.checkNetState,
                    // so they are dealt with the same way.
                    player.checkNetState()
                }

                override fun onPlayError(
                    url: String?,
                    vararg objects: Any?
                ) {
                    super.onPlayError(url, *objects)
                    Logger.e("播放异常")
                    player.checkNetState()
                }
            })
            .build(player)
        player.setIsTouchWiget(false)
        player.layoutParams.height = getLiveHight()
        player.titleTextView.visibility = View.INVISIBLE
        player.backButton.visibility = View.INVISIBLE
        // The share button picks the variant by isFull, so fullscreen playback gets the dialog
        // sized by fullStateShare.
        player.setShareListener {
            if (isFull) {
                fullStateShare()
            } else {
                share()
            }

        }
        player.backButton.setOnClickListener {
            onBackPressed()
        }
        // isFull is set before rotating and opening the fullscreen window, and fitsSystemWindows
        // is turned off last; onQuitFullscreen restores these settings.
        player.fullscreenButton.setOnClickListener {
            isFull = true
            //直接横屏
            orientationUtils?.resolveByClick();
            //第一个true是否需要隐藏 actionbar ，第二个true是否需要隐藏statebar
            fullPlayer = (player.startWindowFullscreen(this, true, true)
                    as LiveVideoPlayer?)
            val immersionBar = ImmersionBar.with(this, false)
            immersionBar.fitsSystemWindows(false)
            immersionBar.init()
        }
    }

    /**
     * 16:9 of the screen width; a 1080-pixel-wide screen gives 1080 × 9 / 16 = 607 after integer
     * division.
     */
    private fun getLiveHight(): Int {
        return ScreenUtils.getScreenWidth() * 9 / 16
    }

    /**
     * Portrait is restored first. backFromWindowFull returns true when it closed a fullscreen
     * window, and then only isFull is reset and the activity stays open; otherwise onBackToMain
     * runs.
     */
    override fun onBackPressed() {
        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) {
            isFull = false
            return
        }
        onBackToMain()
    }

    override fun onResume() {
        super.onResume()
        if (liveUrl != "") {
            // A live stream is not resumed from its old position: initLive runs again and rebuilds
            // the tabs and the player from the last details. The old Live Room stopped the push
            // service as it went, so the room subscribes again.
            if (isLiving) {
                if (mLiveDetailsBean != null) {
                    initLive(mLiveDetailsBean!!)
                    GOIMService.launch(this, id)
                }
            } else {
                if (isPlaying) {
                    findViewById<LiveVideoPlayer>(R.id.live_player).currentPlayer.onVideoResume()
                }

            }
        }

    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_live_news
    }

    /**
     * isPlaying is read before onVideoPause so that it reflects the state before this pause.
     */
    override fun onPause() {
        isPlaying = GSYVideoManager.instance().isPlaying
        findViewById<LiveVideoPlayer>(R.id.live_player).currentPlayer.onVideoPause()
        if (liveUrl != "" && !isLiving) {
            // The position is stored as a string under liveUrl, which is the key initLive's
            // queryVideo reads back; live streams are never cached.
            val currentPositionWhenPlaying =
                findViewById<LiveVideoPlayer>(R.id.live_player).currentPositionWhenPlaying
            LiveHelper().addVideoCache(
                VideoCache(
                    liveUrl,
                    currentPositionWhenPlaying.toString()
                )
            )
        }
        super.onPause()
    }


    /**
     * Clears isLiving, releases the player and the orientation listener, and stops the push
     * service, started in initView and onResume, through its singleton.
     */
    override fun onDestroy() {
        isLiving = false
        super.onDestroy()
        findViewById<LiveVideoPlayer>(R.id.live_player).currentPlayer.release()
        if (orientationUtils != null) {
            orientationUtils!!.releaseListener()
        }
        GOIMService.getInstance().stop()
    }

    /**
     * These page and tab callbacks are registered in initPageAdapter but have empty bodies, so
     * switching tabs calls nothing in this activity.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onTabSelect(position: Int) {
    }

    override fun onTabReselect(position: Int) {
    }
}
