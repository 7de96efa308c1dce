/*
 * Shows a bottom-sheet popup with a four-column grid of share targets and shares a web page to the
 * one the user taps. showShare builds and shows the popup, and onCreate sizes the content row,
 * builds the target list and wires the cancel button and the item clicks. On a click, a shareType
 * of 0 builds a fresh UMWeb from newsDetails, using each platform's share fields with the article
 * title as fallback through getFinalTxt; any other shareType passes the given umWeb through
 * unchanged. doPlatformShare then sends it through a UMeng ShareAction, except for Twitter, which
 * gets an explicit send intent, while copy-link only passes on the URL.
 */
package info.fenridor.bridgingNews.widget.popupview

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.news.picturelib.R
import com.news.umenglib.utils.ToolUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import info.fenridor.bridgingNews.data.bean.news.InitData
import info.fenridor.bridgingNews.data.bean.news.NewsDetails
import info.fenridor.bridgingNews.data.bean.news.ThirdBaseInfo
import info.fenridor.bridgingNews.enum_.ThirdName
import info.fenridor.bridgingNews.utils.MMKVUtil
import info.fenridor.bridgingNews.widget.popupview.adapter.ShareAdapter

/**
 * llWidth sets the width of the content row in onCreate and defaults to the full screen width.
 */
class CustomShareView(
    var activity: Activity,
    private val umWeb: UMWeb,
    private val newsDetails: NewsDetails?,
    private val shareType: Int = 1,
    var llWidth: Int = ScreenUtils.getScreenWidth()
) :
    BottomPopupView(activity) {
    companion object {
        /**
         * The default type here is 0, which builds content from newsDetails. The
         * constructor's own default is 1, which shares umWeb as given.
         */
        fun showShare(
            context: Activity,
            umWeb: UMWeb,
            newsDetails: NewsDetails? = null,
            type: Int = 0,
            llWidth: Int = ScreenUtils.getScreenWidth()
        ) {
            // Not kept anywhere: a static reference would hold the popup and its Activity
            // after the Activity is finished.
            XPopup.Builder(context).asCustom(
                CustomShareView(
                    context,
                    umWeb,
                    newsDetails,
                    type,
                    llWidth
                )
            ).show()
        }
    }

    /**
     * Read from MMKV under "init_json" in onCreate; only its facebook flag is used, and a missing
     * value hides the Facebook target.
     */
    private var mInitData: InitData? = null
    /**
     * Every click branch that shares or copies assigns this before reading it; the empty else
     * branch never touches it.
     */
    private lateinit var mUMWeb: UMWeb
    private lateinit var llContent: LinearLayout
    /**
     * Set from shareType in onCreate; the click handler reads the constructor value shareType
     * itself.
     */
    var mShareType = 0
    private var mNewsDetails: NewsDetails? = null
    private lateinit var tvCancel: TextView
    private val mShareAdapter = ShareAdapter()
    lateinit var recyclerView: RecyclerView
    override fun onCreate() {
        super.onCreate()
        llContent = findViewById(info.fenridor.bridgingNews.R.id.llContent)
        // The params are written back through the setter so the new width is applied when the row
        // is laid out.
        val layoutParams = llContent.layoutParams
        layoutParams.width = llWidth
        llContent.layoutParams = layoutParams

        recyclerView = findViewById(R.id.recyclerView)
        tvCancel = findViewById(info.fenridor.bridgingNews.R.id.tvCancel)
        // Cancel only dismisses; nothing is shared.
        tvCancel.setOnClickListener { dismiss() }
        this.mShareType = shareType
        this.mNewsDetails = newsDetails
        // Must run before the list is built, because the Facebook entry depends on it.
        mInitData = MMKVUtil.getParcelable("init_json", InitData::class.java)
        // 添加item
        val shareList = arrayListOf<ThirdBaseInfo?>()
        shareList.add(
            ThirdBaseInfo(
                info.fenridor.bridgingNews.R.drawable.umeng_socialize_wxcircle,
                ThirdName.WXCIRCLE,
                ThirdName.WXCIRCLE.value,
                "", "", "", ""
            )
        )
        shareList.add(
            ThirdBaseInfo(
                info.fenridor.bridgingNews.R.drawable.umeng_socialize_wechat,
                ThirdName.WEXIN,
                ThirdName.WEXIN.value,
                "", "", "", ""
            )
        )
        shareList.add(
            ThirdBaseInfo(
                info.fenridor.bridgingNews.R.drawable.icon_share_channel_copy_link,
                ThirdName.COPY_LINK,
                ThirdName.COPY_LINK.value,
                "", "", "", ""
            )
        )

        // A null mInitData compares as not true, so Facebook is added only when the flag is
        // exactly true; it goes to the front of the list.
        if (mInitData?.facebook == true) {
            shareList.add(
                0,
                ThirdBaseInfo(
                    info.fenridor.bridgingNews.R.drawable.umeng_socialize_facebook,
                    ThirdName.FACEBOOK,
                    ThirdName.FACEBOOK.value,
                    "", "", "", ""
                )
            )
        }
        // Inserting at size - 1 keeps copy-link last: without Facebook the order is WeChat
        // Moments, WeChat, Twitter, copy-link (one row of four); with it, Facebook comes first and
        // the fifth item wraps to a second row.
        shareList.add(
            shareList.size - 1,
            ThirdBaseInfo(
                info.fenridor.bridgingNews.R.drawable.umeng_socialize_twitter,
                ThirdName.TWITTER,
                ThirdName.TWITTER.value,
                "", "", "", ""
            )
        )

        recyclerView.adapter = mShareAdapter
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        mShareAdapter.setNewData(shareList)
        // The item's thirdFlag, not its position, picks the branch, so reordering the list above
        // does not change what each tap does.
        mShareAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ThirdBaseInfo
            when (item.thirdFlag) {
                ThirdName.WXCIRCLE -> {
                    // With shareType 0 a null newsDetails still works: the URL, title and
                    // description all become empty strings.
                    if (shareType == 0) {
                        mUMWeb = UMWeb(newsDetails?.url ?: "")
                        // An empty or null WeChat image falls back to the bundled default logo, so
                        // the WeChat card always has a thumbnail.
                        if (!TextUtils.isEmpty(newsDetails?.properties?.shareImagesWeChat)) {
                            mUMWeb.setThumb(UMImage(activity, newsDetails?.properties?.shareImagesWeChat?:""))
                        } else {
                            mUMWeb.setThumb(UMImage(activity, info.fenridor.bridgingNews.R.drawable.icon_default_logo))
                        }
                        // Example: shareTitleWeChat "" with title "Floods" gives the title
                        // "Floods"; a non-empty share title wins over the article title.
                        mUMWeb.setTitle(
                            getFinalTxt(
                                newsDetails?.properties?.shareTitleWeChat ?: "",
                                newsDetails?.title ?: ""
                            )
                        )
                        mUMWeb.setDescription(
                            getFinalTxt(
                                newsDetails?.properties?.shareDescribeWeChat ?: "",
                                newsDetails?.title ?: ""
                            )
                        )
                    } else {
                        mUMWeb = umWeb
                    }
                    doPlatformShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, mUMWeb)
                }
                // Same content as the WeChat Moments branch; only the target platform differs.
                ThirdName.WEXIN -> {
                    if (shareType == 0) {
                        mUMWeb = UMWeb(newsDetails?.url ?: "")
                        if (!TextUtils.isEmpty(newsDetails?.properties?.shareImagesWeChat)) {
                            mUMWeb.setThumb(UMImage(activity, newsDetails?.properties?.shareImagesWeChat?:""))
                        } else {
                            mUMWeb.setThumb(UMImage(activity, info.fenridor.bridgingNews.R.drawable.icon_default_logo))
                        }
                        mUMWeb.setTitle(
                            getFinalTxt(
                                newsDetails?.properties?.shareTitleWeChat ?: "",
                                newsDetails?.title ?: ""
                            )
                        )
                        mUMWeb.setDescription(
                            getFinalTxt(
                                newsDetails?.properties?.shareDescribeWeChat ?: "",
                                newsDetails?.title ?: ""
                            )
                        )
                    } else {
                        mUMWeb = umWeb
                    }
                    doPlatformShare(activity, SHARE_MEDIA.WEIXIN, mUMWeb)
                }
                ThirdName.FACEBOOK -> {
                    // The Facebook and Twitter branches set no thumbnail, and they use their own
                    // share title and description fields.
                    if (shareType == 0) {
                        mUMWeb = UMWeb(newsDetails?.url ?: "")
                        mUMWeb.setTitle(
                            getFinalTxt(
                                newsDetails?.properties?.shareTitleFacebook ?: "",
                                newsDetails?.title ?: ""
                            )
                        )
                        mUMWeb.setDescription(
                            getFinalTxt(
                                newsDetails?.properties?.shareDescribeFacebook ?: "",
                                newsDetails?.title ?: ""
                            )
                        )
                    } else {
                        mUMWeb = umWeb
                    }

                    doPlatformShare(activity, SHARE_MEDIA.FACEBOOK, mUMWeb)
                }

                ThirdName.TWITTER -> {
                    if (shareType == 0) {
                        mUMWeb = UMWeb(newsDetails?.url ?: "")
                        // The Twitter path later reads only this title and the URL; the
                        // description set below is not sent.
                        mUMWeb.setTitle(
                            getFinalTxt(
                                newsDetails?.properties?.shareTitleTwitter ?: "",
                                newsDetails?.title ?: ""
                            )
                        )
                        mUMWeb.setDescription(
                            getFinalTxt(
                                newsDetails?.properties?.shareDescribeTwitter ?: "",
                                newsDetails?.title ?: ""
                            )
                        )
                    } else {
                        mUMWeb = umWeb
                    }
                    doPlatformShare(activity, SHARE_MEDIA.TWITTER, mUMWeb)
                }
                ThirdName.COPY_LINK -> {
                    // Copy-link needs only the URL, so no title, description or thumbnail is
                    // built.
                    mUMWeb = if (shareType == 0) {
                        UMWeb(newsDetails?.url ?: "")
                    } else {
                        umWeb
                    }
                    ToolUtils.copyUrl(activity, mUMWeb.toUrl())
                    // The toast is shown whatever ToolUtils.copyUrl does with the URL.
                    ToastUtils.showShort("Copy Link Success.")
                }
                else -> {
                }
            }
            // Runs after every tap, including unknown flags and a Twitter share that found no app.
            dismiss()
        }
    }

    // 除去弹窗，只获取分享平台内容类型
    private fun doPlatformShare(
        activity: Activity,
        shareMedia: SHARE_MEDIA,
        umWeb: UMWeb
    ) {
        // Built for every platform, but the Twitter branch below never calls share on it, so this
        // callback does not fire for Twitter.
        val shareAction = ShareAction(activity)
            .setPlatform(shareMedia)
            .setCallback(object : UMShareListener {
                /**
                 * @descrption 分享开始的回调
                 * @param platform 平台类型
                 */
                override fun onStart(platform: SHARE_MEDIA) {
                    println("开始分享。。。")
                }

                /**
                 * @descrption 分享成功的回调
                 * @param platform 平台类型
                 */
                override fun onResult(platform: SHARE_MEDIA) {
                }

                /**
                 * @descrption 分享失败的回调
                 * @param platform 平台类型
                 * @param t 错误原因
                 */
                override fun onError(
                    platform: SHARE_MEDIA,
                    t: Throwable
                ) {
                }

                /**
                 * @descrption 分享取消的回调
                 * @param platform 平台类型
                 */
                override fun onCancel(platform: SHARE_MEDIA) {
                    // Only cancellation shows a toast to the user; start just prints to standard
                    // output.
                    Toast.makeText(activity, "Share Cancel", Toast.LENGTH_LONG).show()
                }
            })
        // Every branch except TWITTER hands the same UMWeb to ShareAction, so adding a UMeng
        // platform needs no new case here.
        when (shareMedia) {
            SHARE_MEDIA.WEIXIN -> {
                shareAction.withMedia(umWeb).share()
            }
            SHARE_MEDIA.WEIXIN_CIRCLE -> {
                shareAction.withMedia(umWeb).share()
            }
            SHARE_MEDIA.QQ -> {
                shareAction.withMedia(umWeb).share()
            }
            SHARE_MEDIA.QZONE -> {
                shareAction.withMedia(umWeb).share()
            }
            SHARE_MEDIA.TWITTER -> {
                val tweetIntent = Intent(Intent.ACTION_SEND)
                // Example: title "Floods" gives the text "Floods", a newline, then the URL; an
                // empty or null title sends the URL alone.
                if (!umWeb.getTitle().isNullOrEmpty()) {
                    tweetIntent.putExtra(Intent.EXTRA_TEXT, umWeb.getTitle() + "\n" + umWeb.toUrl())
                } else {
                    tweetIntent.putExtra(Intent.EXTRA_TEXT, umWeb.toUrl())
                }
                tweetIntent.type = "text/plain"
                // Lists the activities that can take a plain-text ACTION_SEND with the default
                // category.
                val manager: PackageManager = activity.packageManager
                val resInfo: List<ResolveInfo> =
                    manager.queryIntentActivities(
                        tweetIntent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    )

                var found = false
                // Takes the first activity whose package starts with the Twitter app's package and
                // whose class name contains "composer", and targets it explicitly so no chooser
                // appears.
                for (resolveInfo in resInfo) {
                    if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                        val className = resolveInfo.activityInfo.name
                        if (className.contains("composer")) {
                            tweetIntent.setClassName(
                                resolveInfo.activityInfo.packageName,
                                resolveInfo.activityInfo.name
                            )
                            found = true
                            break
                        }
                    }
                }
                // When no match is found, no intent is started and only the toast tells the user.
                if (found) {
                    activity.startActivity(tweetIntent)
                } else {
                    ToastUtils.showShort("App not installed")
                }
            }
            SHARE_MEDIA.FACEBOOK -> {
                shareAction.withMedia(umWeb).share()
            }
            else -> {
                shareAction.withMedia(umWeb).share()
            }
        }
    }

    // 如果没有SEO字段，则用文章的标题填充
    private fun getFinalTxt(value: String, default: String): String {
        // TextUtils.isEmpty treats both null and "" as empty; callers already turn null into ""
        // with the elvis operator before calling this.
        return if (TextUtils.isEmpty(value)) {
            default
        } else {
            value
        }
    }

    /**
     * Supplies the layout the popup inflates, which holds the llContent, recyclerView and tvCancel
     * views looked up in onCreate.
     */
    override fun getImplLayoutId(): Int = info.fenridor.bridgingNews.R.layout.view_custom_share


}
