/*
 * Shows one news article: it reads the article id and a video flag from the launching intent, asks
 * NewsDetailsViewModel for the detail and its comments, and renders the body inside a shared
 * preloaded web view through JavaScript calls. LiveData observers drive the screen: a detail
 * arrival fills the header, editor credits, video player and related stories, and also requests
 * the first comment page; comment pages go through RefreshUtils, and success results are told
 * apart by method name to flip the like and collect state. The bottom comment bar sends likes,
 * collects, shares and new comments to the view model, and asks for login first. Scrolling past
 * the inline player moves the video into a floating small window and restyles the title and status
 * bars. initView must build the comment list before any comment page arrives, because loadData and
 * the comment observer read the lateinit utils.
 */
package info.fenridor.bridgingNews.action.news.ui

import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.news.picturelib.tools.ScreenUtils
import com.orhanobut.logger.Logger
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.lorsanix.mvvmlib.ext.setVisible
import com.umeng.socialize.media.UMWeb

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.adapter.RelatedStoriesAdapter
import info.fenridor.bridgingNews.action.news.vm.NewsDetailsViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.comment.CommentAdapter
import info.fenridor.bridgingNews.comment.NewsCommentListener
import info.fenridor.bridgingNews.data.bean.comment.CommentBean
import info.fenridor.bridgingNews.data.bean.news.NewsDetails
import info.fenridor.bridgingNews.utils.CheckLogByAppNameHelper
import info.fenridor.bridgingNews.utils.ColorPhrase
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import info.fenridor.bridgingNews.utils.DialogUtil
import info.fenridor.bridgingNews.utils.MMKVUtil
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.bridgingNews.web.FenriDorWebView
import info.fenridor.bridgingNews.web.PreLoadWebView
import info.fenridor.bridgingNews.widget.popupview.CustomShareView
import info.fenridor.bridgingNews.widget.videoplayer.DetailVideoPlayer
import info.fenridor.custom_view.comment.CommentView
import info.fenridor.custom_view.comment.CommentViewDialog
import info.fenridor.custom_view.refresh.RefreshUtils

import kotlinx.android.synthetic.main.activity_news_details.*

import org.json.JSONObject

class NewsDetailsActivity : MBaseVmActivity<NewsDetailsViewModel>(), RefreshUtils.onRefreshListener {

    //原始的新闻ID
    private var id: String = ""
    /**
     * Set from the first element of each detail list the view model posts. While it is null, share
     * does nothing, onPause reports no reading time, and comment and collect calls fall back to
     * empty strings and type "1".
     */
    var mNewsDetail: NewsDetails? = null
    /**
     * Taken once in initView. Each onPause measures reading time from this value.
     */
    private var enterTime: Long = 0
    /**
     * Comes from PreLoadWebView.instance rather than being built here, and initWebView attaches it
     * to wFrameLayout.
     */
    lateinit var webView: FenriDorWebView
    private var isVideo: Boolean = false
    private var isShowedSmallVideo: Boolean = false // 是否已经弹出了小窗口播放
    /**
     * Zero or less means not measured yet. The scroll listener fills it from
     * llDetailVideoPlayer.bottom the first time it runs and keeps that value afterward.
     */
    private var mPlayerPosition: Int = 0 // 视频窗口到屏幕顶部的距离
    /**
     * While true, the scroll listener skips all restyling and small-window switching. The
     * fullscreen button sets it and onQuitFullscreen clears it.
     */
    var isFull: Boolean = false // 是否全屏
    /**
     * Seeded from the detail's newlike and flipped on each commentLike success while
     * currentPraisePos is -1.
     */
    private var isPraised: Boolean = false // 点赞
    /**
     * Seeded from the detail's fav flag. It also decides whether the collect button adds or
     * deletes the favorite.
     */
    private var isCollected: Boolean = false // 收藏
    /**
     * Inflated in initRelativeNewsHeaderView and added as the comment adapter's header, so related
     * stories scroll above the comments.
     */
    private lateinit var relativeNewsHeaderView: View
    var orientationUtils: OrientationUtils? = null
    private var mRelatedStoriesRecyclerView: RecyclerView? = null
    private val mRelatedStoriesAdapter = RelatedStoriesAdapter()

    private var mRelatedStoriesTitle: TextView? = null
    private var mRelatedCommentTitle: TextView? = null
    private var mTopLine: View? = null

    private val mCommentAdapter = CommentAdapter()
    /**
     * Created in initRelatedCommentRecycleView. loadData and the comment and error observers all
     * read it, so none of them may run before initView.
     */
    private lateinit var utils: RefreshUtils<CommentBean>
    /**
     * Reset in initWebView and set to true once setDataView has sent the content to the page.
     */
    private var isLoadWebview: Boolean = false // 内容加载完成

    /**
     * 跳转参数：
     * news_id  必填 新闻ID
     * news_detail_type 新闻类型 "VIDEO"-视频
     */
    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty id, which is then passed to every detail, comment, like
        // and share request.
        id = intent.getStringExtra("news_id") ?: ""
        // Any other value, or no extra at all, counts as a text article. setDataView later decides
        // the player from video_url alone.
        isVideo = intent.getStringExtra("news_detail_type") == "VIDEO"
        enterTime = System.currentTimeMillis()
        initWebView()
        initScrollListener()
        // Builds the comment list and RefreshUtils, which loadData needs when the first detail
        // arrives.
        initCommentViewListener()
        setVideoLayoutVisible(isVideo)
        setMyTitle("", !isVideo)
    }

    private fun setVideoLayoutVisible(isVideo: Boolean) {
        // Only the player area follows the intent flag here. The title and bar styling switch once
        // the detail says whether video_url is set.
        findViewById<View>(R.id.linVideo).setVisible(isVideo)
        if (isVideo) {
            llDetailVideoPlayer.visibility = View.VISIBLE
            mDetailVideoPlayer.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the container's space in the layout while the player itself is
            // removed with GONE.
            llDetailVideoPlayer.visibility = View.INVISIBLE
            mDetailVideoPlayer.visibility = View.GONE
        }
    }


    //设置字体大小
    fun setTextSize(fontSize: Int) {
        // Stores the choice so the next initWebView starts with the same size and highlight.
        MMKVUtil.putValue("content_font_size", fontSize)
        // Applies the size to the page already showing, by calling the page's renderHtml function
        // with the size number.
        webView.evaluateJavascript("javascript:renderHtml('" + fontSize + "')", null)
        PreLoadWebView.instance.rePreload()
        // Keeps the three buttons in step with the size that was just stored.
        choseFontSize(fontSize)
    }

    /**
     * Clears all three buttons to the first color, then gives the matching one the second color: 3
     * is big, 2 is middle, 1 is small. Any other value leaves no button marked.
     */
    private fun choseFontSize(fontsize: Int) {
        fontSizeBig.setBackgroundColor(Color.parseColor("#f0f1f2"))
        fontSizeMid.setBackgroundColor(Color.parseColor("#f0f1f2"))
        fontSizeSmall.setBackgroundColor(Color.parseColor("#f0f1f2"))
        when (fontsize) {
            3 -> {
                fontSizeBig.setBackgroundColor(Color.parseColor("#faa23a"))
            }
            2 -> {
                fontSizeMid.setBackgroundColor(Color.parseColor("#faa23a"))
            }
            1 -> {
                fontSizeSmall.setBackgroundColor(Color.parseColor("#faa23a"))
            }
        }
    }

    private fun initWebView() {
        isLoadWebview = false

        // Falls back to 2, the middle button, when no size was ever stored.
        val fontsize: Int = MMKVUtil.getInt("content_font_size", 2)
        choseFontSize(fontsize)

        fontSizeBig.setOnClickListener {
            //初始样式设置
            setTextSize(3)
        }
        fontSizeMid.setOnClickListener {
            //初始样式设置
            setTextSize(2)
        }
        fontSizeSmall.setOnClickListener {
            //初始样式设置
            setTextSize(1)
        }
        webView = PreLoadWebView.instance.getWebView(this)
        webView.isNewsDetail = true
        wFrameLayout.addView(webView)
        // addView has just given the web view its layout params, so they are present here.
        val layoutParams = webView.layoutParams
        // Starts at full screen height. setDataView switches it to WRAP_CONTENT after the content
        // is rendered.
        layoutParams.height = ScreenUtils.getScreenHeight(this)
        webView.layoutParams = layoutParams
        PreLoadWebView.instance.preload()
        mLine?.setVisible(false)
        // The page reports the clicked image's URL. The preview opens on the matching entry of the
        // detail's image list.
        webView.setOnImageClickListener {
            val imageList = mNewsDetail?.imageJsonArr
            if (imageList != null) {
                //根据图片URL找出图片在List中下标
                val currentItem = imageList.indexOf(imageList.firstOrNull { item -> item.url == it })
                val list: ArrayList<String> = ArrayList()
                for (item in imageList) {
                    // A null url becomes an empty string rather than being dropped, so positions
                    // in this list match positions in imageJsonArr.
                    list.add(item.url ?: "")
                }
                // A click that reports no URL opens nothing.
                if (it != null) {
                    ImagePreActivity.launch(this, list, currentItem)
                }
            }
        }
        // Pauses the shared native player when the page signals video pause, posted to the UI
        // thread first.
        webView.setOnVideoPauseListener {
            runOnUiThread { GSYVideoManager.onPause() }
        }
        PreLoadWebView.instance.preload()
    }

    /**
     * 初始化滚动监听
     */
    private fun initScrollListener() {
        // Switches between the inline player and the floating small window by comparing scroll
        // offset with the player's bottom edge.
        mNestedScrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            var isShowBigVideo = false
            if (!isFull) {
                // Measured lazily because the container has no bottom until layout has run.
                if (mPlayerPosition <= 0) {
                    // 获取整个playerView到顶部的距离
                    mPlayerPosition = llDetailVideoPlayer.bottom
                }
                // Example: if the bottom is 600, scrollY 599 keeps the inline player and scrollY
                // 600 moves playback to the small window.
                isShowBigVideo = scrollY < mPlayerPosition
                // Articles without a video URL never restyle or open the small window here.
                if (!TextUtils.isEmpty(mNewsDetail?.video_url)) {
                    if (isShowBigVideo) {
                        // 在原位置播放
                        Log.i(
                            "mDetailVideoPlayer->", "isShowBigVideo->" + isShowBigVideo +
                                    ",scrollY->" + scrollY + ",mPlayerPosition->" + mPlayerPosition
                        )
                        // Same dark preset that setDataView uses for video articles.
                        setHaveVideoStyle(
                            isShowVideoPlayer = true,
                            titleBackgroundRes = R.color.black,
                            titleFontColor = R.color.white,
                            titleBarBackgroundRes = R.color.transparent,
                            barColor = R.color.black,
                            statusBarDarkFont = false,
                            leftIcon = R.mipmap.back_white
                        )
                        // The flag makes hiding happen once per crossing back above the threshold,
                        // not on every scroll event.
                        if (isShowedSmallVideo) {
                            // 此时小窗口已显示出来了小窗口变为不可见
                            findViewById<View>(R.id.small_video_layout).visibility =
                                View.INVISIBLE
                            // The layout is hidden first, and the player is taken out of the small
                            // window 50 ms later on the player's queue.
                            mDetailVideoPlayer?.postDelayed(
                                {
                                    mDetailVideoPlayer?.hideSmall(small_video)
                                }, 50L
                            )

                            // 标志设为false
                            isShowedSmallVideo = false
                        }
                    } else {
                        Log.i(
                            "mDetailVideoPlayer->", "isShowBigVideo->" + isShowBigVideo +
                                    ",scrollY->" + scrollY + ",mPlayerPosition->" + mPlayerPosition
                        )
                        // 悬浮播放
                        setHaveVideoStyle(
                            isShowVideoPlayer = true,
                            titleBackgroundRes = R.color.white,
                            titleFontColor = R.color.color_111111,
                            titleBarBackgroundRes = R.color.white,
                            barColor = R.color.white,
                            statusBarDarkFont = true,
                            leftIcon = R.mipmap.back_black
                        )
                        // 小窗口显示出来了
                        if (!isShowedSmallVideo) {
                            // 此时小窗口显示
                            findViewById<View>(R.id.small_video_layout).visibility =
                                View.VISIBLE
                            mDetailVideoPlayer?.showSmall(
                                small_video,
                                Point(50, 50), false, false
                            )

                            // 标志设为true
                            isShowedSmallVideo = true
                        }
                    }
                }
            }
        }
        // Hides the small window and pauses playback. The flag is cleared, so the next scroll
        // event below the threshold opens the window again.
        ivCloseSmallVideo.setOnClickListener {
            // 此时小窗口隐藏
            findViewById<View>(R.id.small_video_layout).visibility =
                View.INVISIBLE
            mDetailVideoPlayer?.postDelayed(
                {
                    mDetailVideoPlayer?.hideSmall(small_video)
                }, 50L
            )

            // 标志设为false
            isShowedSmallVideo = false


            // 关闭小窗口,并暂停视频播放
            GSYVideoManager.onPause()
        }
    }

    private fun initRelativeNewsHeaderView() {
        // Inflated with no parent, because the comment adapter takes it as a header view.
        relativeNewsHeaderView =
            layoutInflater.inflate(R.layout.header_relative_news_view, null)
        mTopLine = relativeNewsHeaderView.findViewById(R.id.topLine)
        mRelatedStoriesTitle = relativeNewsHeaderView.findViewById(R.id.tvRelatedStoriesTitle)
        mRelatedStoriesRecyclerView = relativeNewsHeaderView.findViewById(R.id.relatedStoriesRecyclerView)
        mRelatedCommentTitle = relativeNewsHeaderView.findViewById(R.id.tvRelatedCommentTitle)
        // The related stories adapter is fixed at construction. setDataView only swaps its data.
        mRelatedStoriesRecyclerView?.adapter = mRelatedStoriesAdapter
        mRelatedStoriesRecyclerView?.layoutManager = LinearLayoutManager(this)
    }

    private fun initRelatedCommentRecycleView() {
        initRelativeNewsHeaderView()

        view_recycler.adapter = mCommentAdapter
        view_recycler.layoutManager = LinearLayoutManager(this)
        // The related stories block sits above the first comment row.
        mCommentAdapter.addHeaderView(relativeNewsHeaderView)
        // A reply opens the dialog with the comment's id as pid, so the new comment is posted
        // under that comment. The reply name passed is the generic "post your comments" string, so
        // the hint reads "reply:" followed by that text.
        mCommentAdapter.mNewCommentListener = object : NewsCommentListener {
            override fun onCommentCallBack(bean: CommentBean, position: Int, flag: Int) {
                initCommentDialog(getString(R.string.post_your_comments), bean.commentId ?: "")
            }
        }
        // Every child click in a comment row is treated as a like. The row's position, bean, like
        // state and count are saved so the commentLike success can update that row.
        mCommentAdapter.setOnItemChildClickListener { adapter, view, position ->
            currentPraisePos = position
            commentBean = adapter.getItem(position) as CommentBean
            currentPraiseStatus = commentBean?.newLike ?: false
            currentPraiseNum = commentBean?.newLikeNum ?: 0
            if (UserUtil.isLogin()) {
                // The comment's id goes as the last argument. The article like on the comment bar
                // leaves it out.
                mViewModel?.commentLike(id, 0, 0, UserUtil.getUserId(), commentBean?.commentId ?: "")
            } else {
                DialogUtil.showLogin(this@NewsDetailsActivity)
            }
        }
        // Turned off so the list scrolls as part of the outer NestedScrollView.
        view_recycler.isNestedScrollingEnabled = false
        utils = RefreshUtils<CommentBean>(
            mCommentAdapter, refreshLayout, this,
            view_recycler, 0
        )
        // Pull-to-refresh and overscroll are both turned off. Only loading more pages stays under
        // RefreshUtils.
        utils.isRefresh(false)
        refreshLayout.setEnableOverScrollDrag(false)
        refreshLayout.setEnableRefresh(false)
    }

    /**
     * Holds the comment whose like is in flight. It is passed back to the adapter when the like
     * succeeds.
     */
    private var commentBean: CommentBean? = null

    // 点赞
    private var currentPraisePos = -1
    private var currentPraiseStatus = false //当前是否赞过此帖
    private var currentPraiseNum = 0 //当前点赞次数
    /**
     * Wires the bottom comment bar. It first builds the comment list, and with it utils.
     */
    private fun initCommentViewListener() {
        initRelatedCommentRecycleView()
        commentView.setOnCommentBoxClickListener(object : CommentView.OnCommentBoxClickListener {
            override fun onCommentBoxClick() {
                initCommentDialog()
            }
        })
        commentView.setOnPraiseClickListener(object : CommentView.OnPraiseClickListener {
            override fun onPraiseClick(praiseView: ImageView) {
                if (UserUtil.isLogin()) {
                    // -1 sends this like's success to the article's icon, not the last comment row.
                    currentPraisePos = -1
                    mViewModel?.commentLike(id, 0, 0, UserUtil.getUserId())
                } else {
                    DialogUtil.showLogin(this@NewsDetailsActivity)
                }
            }
        })
        commentView.setOnCollectClickListener(object : CommentView.OnCollectClickListener {
            override fun onCollectClick(collectView: ImageView) {
                if (UserUtil.isLogin()) {
                    // The request is chosen from isCollected. The flag and icon change only when
                    // the matching success arrives.
                    if (!isCollected) {
                        mViewModel?.addCollectNews(
                            getCollectionBean(), 0, mNewsDetail?.url
                                ?: "", UserUtil.getUserId()
                        )
                    } else {
                        mViewModel?.delUserFavorites(UserUtil.getUserId(), mNewsDetail?.url ?: "")
                    }
                } else {
                    DialogUtil.showLogin(this@NewsDetailsActivity)
                }
            }
        })
        commentView.setOnShareMoreClickListener(object : CommentView.OnShareMoreClickListener {
            override fun onShareMoreClick() {
                mNewsDetail?.let {
                    // Type 2 records a share. The detail observer sends type 1 for a read. The
                    // article's own id is preferred over the intent id.
                    mViewModel?.addNewsReadOrShare(
                        it.id ?: id, it.columnName ?: "", 2
                    )
                    CustomShareView.showShare(
                        this@NewsDetailsActivity, UMWeb(""),
                        mNewsDetail, 0
                    )
                }
            }
        })
    }

    /**
     * Keeps the last submitted text and puts it back into the dialog on the next open. Nothing
     * here clears it.
     */
    var replyContent = ""

    private var mCommentDialog: CommentViewDialog? = null

    /**
     * With the defaults, the hint is the generic one and pid is the article id, which posts a
     * top-level comment. The default id is read when the call is made.
     */
    private fun initCommentDialog(replyName: String = "", pid: String = id) {
        if (!UserUtil.isLogin()) {
            DialogUtil.showLogin(this@NewsDetailsActivity)
            return
        }
        // Only an explicit 0 blocks. When no detail has loaded yet, the check passes.
        if (mNewsDetail?.canComment == 0) {
            ToastUtils.showShort("Comments are not available now.")
            return
        }
        // The dialog is built once and reused. Its listener is set again on each open, so the
        // latest pid is the one captured.
        if (mCommentDialog == null) {
            mCommentDialog =
                XPopup.Builder(this@NewsDetailsActivity).asCustom(CommentViewDialog(this@NewsDetailsActivity)) as CommentViewDialog
        }
        if (TextUtils.isEmpty(replyName)) {
            mCommentDialog?.hint = getString(R.string.post_your_comments)
        } else {
            mCommentDialog?.hint = "reply:$replyName"
        }

        if (!TextUtils.isEmpty(replyContent)) {
            mCommentDialog?.content = replyContent
        }
        mCommentDialog?.setOnDoCommentListener(object : CommentViewDialog.OnDoCommentListener {
            override fun onComment(content: String) {
                replyContent = content
                // Sends the typed text with the parent id, article id, user id and name, plus the
                // detail's type and column name. Type falls back to "1".
                mViewModel?.addNewsComment(
                    content, pid, id, null, UserUtil.getUserId(),
                    UserUtil.getUserName(), mNewsDetail?.type ?: "1",
                    mNewsDetail?.columnName
                        ?: ""
                )
                mCommentDialog?.dismiss()
            }
        })
        mCommentDialog?.showDialog()
    }

    override fun fetchData() {
        // Asks for the detail. Everything else on the screen follows from the mNewsDetails
        // observer.
        mViewModel?.getNewsDetailData(id, UserUtil.getUserId())
    }

    override fun initViewModel(): NewsDetailsViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewsDetailsViewModel::class.java)
    }

    override fun registerDataObserve() {
        mViewModel?.run {
            // An empty list is ignored and only the first element is used. setDataView runs again
            // for every later post.
            mNewsDetails?.observe(this@NewsDetailsActivity) {
                if (it.isEmpty()) {
                    return@observe
                }
                mNewsDetail = it[0]
                mNewsDetail?.let { it1 ->
                    setDataView(it1)
                    mViewModel?.addNewsReadOrShare(
                        it1.id ?: id,
                        it1.columnName ?: "", 1
                    )
                }
            }
            mCommentBeans?.observe(this@NewsDetailsActivity) {
                // Appends the page through RefreshUtils before the checks below, so they see the
                // total count.
                utils.success(it, false)
                // No comments at all: the empty view is requested and loading more is turned off.
                if (utils.mAdapter.data.size <= 0) {
                    setCommentEmptyView(true)
                    utils.smartRefreshLayout.setEnableLoadMore(false)
                } else if (it.isEmpty()) {
                    if (utils.mAdapter.data.size > 0) {
                        utils.smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
            }
            // One success stream serves three requests, told apart by the method string. Any other
            // method is ignored.
            mSuccessBean?.observe(this@NewsDetailsActivity) {
                if (it.method == "addCollectNews") {
                    isCollected = true
                    setCollectIcon(isCollected)
                } else if (it.method == "delUserFavorites") {
                    isCollected = false
                    setCollectIcon(isCollected)
                } else if (it.method == "commentLike") {
                    // Example: a comment liked as false with 5 likes becomes true with 6. The same
                    // row tapped again after success becomes false with 5.
                    if (currentPraisePos >= 0) {
                        currentPraiseStatus = !currentPraiseStatus
                        if (currentPraiseStatus) {
                            currentPraiseNum++
                        } else {
                            currentPraiseNum--
                        }
                        mCommentAdapter.updatePraiseStatus(
                            currentPraisePos, currentPraiseStatus,
                            currentPraiseNum, commentBean
                        )
                    } else {
                        isPraised = !isPraised
                        setPraiseIcon(isPraised)
                    }
                }
            }
            // Any error shows its message and is also reported to RefreshUtils as a failed page,
            // even if it came from a like or collect.
            mErrorBean?.observe(this@NewsDetailsActivity) {
                ToastUtils.showShort(it.message)
                utils.failure()
            }
        }
    }

    private fun setPraiseIcon(isPraise: Boolean) {
        if (isPraise) {
            commentView.setPraiseRes(R.mipmap.icon_praise_selected)
        } else {
            commentView.setPraiseRes(R.mipmap.icon_praise_normal)
        }
    }

    private fun setCollectIcon(isCollect: Boolean) {
        if (isCollect) {
            commentView.setCollectRes(R.mipmap.icon_collect_selected)
        } else {
            commentView.setCollectRes(R.mipmap.icon_collect_normal)
        }
    }

    private fun setDataView(newsDetails: NewsDetails) {
        // The comment request goes out first. mNewsDetail is already set by the observer, so its
        // column name and type are used.
        loadData()
        commentView.setCommentCommentBoxBg(newsDetails.canComment == 1)
        mCommentAdapter.isCanReplyComment = newsDetails.canComment == 1
        // JSONObject.quote turns the content into a quoted, escaped JavaScript string literal
        // before renderData receives it.
        webView.evaluateJavascript("javascript:renderData(" + JSONObject.quote(newsDetails.content) + ")", null)
        findViewById<LinearLayout>(R.id.fontSizeLayout).setVisible(true)
        tvTitle.text = newsDetails.title
        tvSmallTitle.text = newsDetails.title
        if (!TextUtils.isEmpty(newsDetails.video_url)) { // 有视频
            setHaveVideoStyle(
                isShowVideoPlayer = true,
                titleBackgroundRes = R.color.black,
                titleFontColor = R.color.white,
                titleBarBackgroundRes = R.color.transparent,
                barColor = R.color.black,
                statusBarDarkFont = false,
                leftIcon = R.mipmap.back_white
            )
        } else { // 无视频
            setHaveVideoStyle(
                isShowVideoPlayer = false,
                titleBackgroundRes = R.color.white,
                titleFontColor = R.color.color_111111,
                titleBarBackgroundRes = R.color.white,
                barColor = R.color.white,
                statusBarDarkFont = true,
                leftIcon = R.mipmap.back_black
            )
        }
        tv_store_type.text = newsDetails.columnName
        // The text comes from columnName, but whether it shows depends on storyType.
        tv_store_type.setVisible(!TextUtils.isEmpty(newsDetails.storyType))
        tvSource.text = newsDetails.showAuthor ?: ""
        // Each role with at least one name adds a line: "Managing editor: {A\n}" for one name, or
        // "Managing editors: {A, B\n}" for two, joined with ", ". The braces are the separators
        // handed to ColorPhrase.
        if (newsDetails.properties != null) {
            var tvEditorStr = ""
            if ((newsDetails.properties!!.managingEditorsView?.size ?: 0) > 0) {
                tvEditorStr +=
                    if (newsDetails.properties!!.managingEditorsView?.size == 1) {
                        "Managing editor: {${newsDetails.properties!!.managingEditorsView?.get(
                            0
                        )}\n}"
                    } else {
                        "Managing editors: {${newsDetails.properties!!.managingEditorsView?.joinToString()}\n}"
                    }
            }
            if ((newsDetails.properties!!.copyEditorsView?.size ?: 0) > 0) {
                tvEditorStr +=
                    if (newsDetails.properties!!.copyEditorsView?.size ?: 0 == 1) {
                        "Copy editor: {${newsDetails.properties!!.copyEditorsView?.get(
                            0
                        )}\n}"
                    } else {
                        "Copy editors: {${newsDetails.properties!!.copyEditorsView?.joinToString()}\n}"
                    }
            }
            if ((newsDetails.properties!!.executiveEditorView?.size ?: 0) > 0) {
                tvEditorStr +=
                    if (newsDetails.properties!!.executiveEditorView?.size ?: 0 == 1) {
                        "Executive editor: {${newsDetails.properties!!.executiveEditorView?.get(
                            0
                        )}\n}"
                    } else {
                        "Executive editors: {${newsDetails.properties!!.executiveEditorView?.joinToString()}\n}"
                    }
            }
            if ((newsDetails.properties!!.chiefEditorView?.size ?: 0) > 0) {
                tvEditorStr +=
                    if (newsDetails.properties!!.chiefEditorView?.size ?: 0 == 1) {
                        "Chief editor: {${newsDetails.properties!!.chiefEditorView?.get(
                            0
                        )}\n}"
                    } else {
                        "Chief editors: {${newsDetails.properties!!.chiefEditorView?.joinToString()}\n}"
                    }
            }
            // Only written when properties exist. Otherwise tvEditor keeps whatever text it had.
            tvEditor.text = ColorPhrase.from(tvEditorStr).withSeparator("{}").format()
        }


        tv_pub_date.text = ConvertTimeUtils.getShowTimeStr(newsDetails.pubDateTimestamp, 2)
        // The date shows only when getShowTimeStr returns a non-empty string.
        tv_pub_date.setVisible(!TextUtils.isEmpty(ConvertTimeUtils.getShowTimeStr(newsDetails.pubDateTimestamp, 2)))
        isLoadWebview = true
        //动态修改WebView的高度
        webView.post {
            val layoutParams = webView.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            webView.layoutParams = layoutParams
        }
        // Decided from video_url, not the intent flag, so a detail with a video gets a player even
        // if opened as text.
        val isVideo = !TextUtils.isEmpty(newsDetails.video_url)
        initDetailVideoPlayerOption(
            isVideo, mDetailVideoPlayer,
            newsDetails.title ?: "",
            newsDetails.video_url ?: "",
            newsDetails.img_cut_url ?: ""
        )

        //设置点赞按钮是否被点过
        isPraised = newsDetails.newlike ?: false
        setPraiseIcon(isPraised)
        //当前是否已经被收藏
        isCollected = newsDetails.fav ?: false
        setCollectIcon(isCollected)
        // 相关新闻
        if ((newsDetails.recommendList?.size ?: 0) > 0) {
            mRelatedStoriesAdapter.setNewData(newsDetails.recommendList)
            mRelatedStoriesTitle?.visibility = View.VISIBLE
            mRelatedStoriesRecyclerView?.visibility = View.VISIBLE
            mTopLine?.visibility = View.VISIBLE

        } else {
            mRelatedStoriesTitle?.visibility = View.GONE
            mRelatedStoriesRecyclerView?.visibility = View.GONE
            mTopLine?.visibility = View.GONE
        }
    }

    /**
     * @return 收藏的字串
     */
    private fun getCollectionBean(): String {
        // An empty string is sent when no detail has loaded.
        return mNewsDetail?.getCollectionString() ?: ""
    }

    private fun initDetailVideoPlayerOption(
        isVideo: Boolean, mDetailPlayer: DetailVideoPlayer,
        title: String, url: String, imgUrl: String
    ) {
        // 播放器初始化
        if (isVideo) {
            llDetailVideoPlayer.visibility = View.VISIBLE
            mDetailVideoPlayer.visibility = View.VISIBLE
            //外部辅助的旋转，帮助全屏
            orientationUtils = OrientationUtils(this, mDetailPlayer)
            //初始化不打开外部的旋转
            orientationUtils!!.isEnable = false
            GSYVideoOptionBuilder()
                .setIsTouchWiget(true)
                .setLockLand(false)
                .setUrl(url)
                .setShowFullAnimation(false)
                .setNeedShowWifiTip(true)
                .setCacheWithPlay(false)
                .setReleaseWhenLossAudio(false)
                .setNeedLockFull(false)
                .setVideoTitle(title)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                        mDetailPlayer.hideTips()
                    }

                    // Leaving full screen rotates back, clears isFull, restores fitsSystemWindows
                    // and scrolls to the top. That puts the inline player back above the threshold
                    // the scroll listener checks.
                    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                        super.onQuitFullscreen(url, *objects)
                        if (orientationUtils != null) {
                            orientationUtils!!.backToProtVideo()
                            isFull = false // 非全屏播放
                            val immersionBar = ImmersionBar
                                .with(this@NewsDetailsActivity, false)
                            immersionBar.fitsSystemWindows(true)
                            immersionBar.init()
                            mNestedScrollView.scrollTo(0, 0)
                        }
                    }

                    override fun onPlayError(url: String?, vararg objects: Any?) {
                        super.onPlayError(url, *objects)
                        mDetailPlayer.checkNetState()
                    }

                    override fun onAutoComplete(url: String?, vararg objects: Any?) {
                        super.onAutoComplete(url, *objects)
                        mDetailPlayer.checkNetState()
                    }

                    override fun onClickResume(url: String?, vararg objects: Any?) {
                        super.onClickResume(url, *objects)
                        Logger.e("onclick = onClickResume")
                    }

                    override fun onClickStop(url: String?, vararg objects: Any?) {
                        super.onClickStop(url, *objects)
                        Logger.e("onclick = onClickStop")
                    }
                })
                .build(mDetailPlayer)

            // The player's own more and back buttons are hidden, because the activity's title bar
            // handles back.
            mDetailPlayer.mVideoMore.visibility = View.INVISIBLE
            mDetailPlayer.backButton.visibility = View.INVISIBLE
            mDetailPlayer.setIsTouchWiget(false)
            val layoutParams = mDetailPlayer.layoutParams
            // 16:9 height from getLiveHeight, written into the player's existing params object.
            layoutParams.height = getLiveHeight()
            //设置封面
            mDetailPlayer.loadCoverImage(
                url,
                imgUrl
            )

            //隐藏标题
            mDetailPlayer.titleTextView.visibility = View.GONE
            //设置返回按键功能
            mDetailPlayer.backButton.setOnClickListener { finish() }
            //设置旋转
            mDetailPlayer.fullscreenButton.setOnClickListener {
                orientationUtils?.resolveByClick() //直接横屏
                mDetailPlayer.startWindowFullscreen(this@NewsDetailsActivity, true, true)

                //设置StatusBar浸入到布局中
                val immersionBar = ImmersionBar
                    .with(this@NewsDetailsActivity, false)
                immersionBar.fitsSystemWindows(false) //不使用该属性,采用沉浸式方案
                immersionBar.init()
                isFull = true // 设置全屏播放
            }
            //video autoStart
            mDetailPlayer.autoStart(0)
        } else {
            llDetailVideoPlayer.visibility = View.INVISIBLE
            mDetailVideoPlayer.visibility = View.GONE
        }
    }


    /**
     * 设置播放显示比例,16:9的比例
     */
    private fun getLiveHeight(): Int {
        // Integer arithmetic on screen width. Example: 1080 gives 9 * 1080 / 16 = 607, with the
        // fraction dropped.
        return 9 * ScreenUtils.getScreenWidth(this) / 16
    }

    /**
     * 含视频的页面样式
     */
    private fun setHaveVideoStyle(
        isShowVideoPlayer: Boolean, titleBackgroundRes: Int,
        titleFontColor: Int, titleBarBackgroundRes: Int,
        barColor: Int, statusBarDarkFont: Boolean, leftIcon: Int
    ) {
        mDetailVideoPlayer.setVisible(isShowVideoPlayer)
        tvTitle.setBackgroundResource(titleBackgroundRes)
        tvTitle.setTextColor(getMyColor(titleFontColor))
        mTitleBar?.setLeftIcon(leftIcon)
        mTitleBar?.setBackgroundResource(titleBarBackgroundRes)
        val immersionBar = ImmersionBar
            .with(this@NewsDetailsActivity, false)
        immersionBar.barColor(barColor)
        //改变标题栏前景色为深色
        immersionBar.statusBarDarkFont(statusBarDarkFont)
        immersionBar.init()
    }

    override fun onBackPressed() {
        //先返回正常状态
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        onBackToMain()
    }

    override fun onResume() {
        super.onResume()
        // WebView timers apply to every web view in the process, so they are resumed here and
        // paused in onPause.
        webView.resumeTimers()
        isNeedChangeTheme = false
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Reading time is reported only after a detail has loaded. enterTime is set once in initView, so
        // each pause reports from the moment the screen opened.
        mNewsDetail?.let {
            val stopTime = System.currentTimeMillis()
            // ViewModelProvider hands back the instance already stored for this activity, the same
            // one mViewModel came from.
            val viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
                .get(NewsDetailsViewModel::class.java)
            CheckLogByAppNameHelper.checkLogByAppName(this, it, enterTime, stopTime, viewModel)
        }
        webView.pauseTimers()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player held by the shared GSYVideoManager, including the small window.
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Requests the next comment page using RefreshUtils' mNextRequestPage, with the detail's
     * column name and type, or "" and "1" before a detail exists.
     */
    override fun loadData() {
        mViewModel?.getNewsComments(
            id, UserUtil.getUserId(), mNewsDetail?.columnName
                ?: "", mNewsDetail?.type
                ?: "1", 0, utils.mNextRequestPage
        )
    }

    /**
     * Layout whose synthetic views, such as webView's frame, the player and the comment bar, this
     * class reads directly.
     */
    override fun getContentLayoutId() = R.layout.activity_news_details
    private fun setCommentEmptyView(isSetCommentEmptyView: Boolean) {
    }
}
