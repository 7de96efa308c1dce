/*
 * Shows one image news item as a horizontally paged gallery, with buttons to praise, comment,
 * collect and share it. initView reads the news id, records the entry time and wires up the pager
 * and click listeners. fetchData then asks the view model for the details, and registerDataObserve
 * fills the gallery and icons once the first detail arrives. Praise and collect state live in two
 * local flags: they are set from the loaded detail, then changed only when the view model reports
 * a success whose method name matches. A reading log for the loaded detail is sent on every pause.
 */
package info.fenridor.bridgingNews.action.news.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.OrientationHelper
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lorsanix.mvvmlib.bean.ErrorBean
import com.lorsanix.mvvmlib.bean.SuccessBean
import com.lorsanix.mvvmlib.ext.setVisible
import com.umeng.socialize.media.UMWeb
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.adapter.ImageNewsAdapter
import info.fenridor.bridgingNews.action.news.vm.NewsDetailsViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.comment.CommentListDialog
import info.fenridor.bridgingNews.data.bean.news.NewsDetails
import info.fenridor.bridgingNews.utils.CheckLogByAppNameHelper
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import info.fenridor.bridgingNews.utils.DialogUtil
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.bridgingNews.widget.layoutmanager.ViewPagerLayoutManager
import info.fenridor.bridgingNews.widget.popupview.CustomShareView
import kotlinx.android.synthetic.main.activity_image_news_details.*

class ImageNewsDetailsActivity : MBaseVmActivity<NewsDetailsViewModel>() {

    /*** 是否点过赞标签**/
    private var isPraised = false

    /*** 是否收藏过标签**/
    private var isCollected = false

    private var mCommentListDialog: CommentListDialog? = null

    var mNewsDetail: NewsDetails? = null

    private var id = ""

    /*** 进入页面的时间，离开时用于阅读日志**/
    private var enterTime: Long = 0

    private var mImageNewsAdapter = ImageNewsAdapter()

    // Reused for every load: setDataView clears it first, and the adapter is handed this same list
    // object.
    private val imagesList = ArrayList<String>()

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra leaves the id empty, and that empty id still reaches the fetch and
        // praise calls.
        id = intent.getStringExtra("news_id") ?: ""
        enterTime = System.currentTimeMillis()
        mRecyclerView.layoutManager = ViewPagerLayoutManager(this, OrientationHelper.HORIZONTAL, false)
        mRecyclerView.adapter = mImageNewsAdapter
        initListener()
    }

    private fun initListener() {
        ivPraise.setOnClickListener {
            if (UserUtil.isLogin()) {
                // Sends the same request whether or not the item is already praised; the icon
                // flips only after the success callback for commentLike.
                mViewModel?.commentLike(id, userId = UserUtil.getUserId())
            } else {
                DialogUtil.showLogin(this@ImageNewsDetailsActivity)
            }
        }

        ivComment.setOnClickListener {
            if (mNewsDetail?.canComment == 1) {
                // The dialog is built once and reused, but its id, column and type are set again
                // on every click so they match the current detail.
                if (mCommentListDialog == null)
                    mCommentListDialog = XPopup.Builder(this)
                        .asCustom(CommentListDialog(this, mNewsDetail?.canComment == 1)) as CommentListDialog
                mCommentListDialog?.id = id
                mCommentListDialog?.columnName = mNewsDetail?.columnName ?: ""
                mCommentListDialog?.type = mNewsDetail?.type ?: ""
                mCommentListDialog?.showDialog()
            } else {
                ToastUtils.showShort("Comments are not available now.")
            }
        }
        ivCollect.setOnClickListener {
            if (UserUtil.isLogin()) {
                // Picks add or remove from the local flag; both requests use the detail's url,
                // which is empty if no detail has loaded yet.
                if (!isCollected) {
                    mViewModel?.addCollectNews(getCollectionBean(), userId = UserUtil.getUserId(), userFavorites = mNewsDetail?.url ?: "")
                } else {
                    mViewModel?.delUserFavorites(UserUtil.getUserId(), mNewsDetail?.url ?: "")
                }
            } else {
                DialogUtil.showLogin(this@ImageNewsDetailsActivity)
            }
        }
        ivShare.setOnClickListener {
            // Sharing does nothing until a detail has loaded.
            if (mNewsDetail != null)
                CustomShareView.showShare(this, UMWeb(""), mNewsDetail, 0)
        }
    }

    override fun fetchData() {
        mViewModel?.getNewsDetailData(id, UserUtil.getUserId())
    }

    override fun initViewModel(): NewsDetailsViewModel =
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewsDetailsViewModel::class.java)


    override fun registerDataObserve() {
        // Only the first element is used; an empty list is ignored, so the page keeps whatever it
        // showed before.
        mViewModel?.mNewsDetails?.observe(this, Observer<List<NewsDetails>> { list ->
            if (list.isNotEmpty()) {
                mNewsDetail = list[0]
                mNewsDetail?.let { setDataView(it) }
            }
        })
        // Results are told apart by method name, and any other name is ignored.
        mViewModel?.mSuccessBean?.observe(this, Observer<SuccessBean> { successBean ->
            when (successBean.method) {
                "addCollectNews" -> {
                    isCollected = true
                    setCollectIcon(isCollected)
                }
                "delUserFavorites" -> {
                    isCollected = false
                    setCollectIcon(isCollected)
                }
                "commentLike" -> {
                    // Praise toggles the local flag instead of reading server state, so two
                    // successful clicks go false, true, false.
                    isPraised = !isPraised
                    setPraiseIcon(isPraised)
                }
            }
        })
        // Every failure, whichever request caused it, ends up as a short toast.
        mViewModel?.mErrorBean?.observe(this, Observer<ErrorBean> { errorBean ->
            ToastUtils.showShort(errorBean.message)
        })
    }


    private fun setDataView(newsDetail: NewsDetails) {
        // Set before setNewData, so rows bound during the refresh can read the date.
        mImageNewsAdapter.pubDate = ConvertTimeUtils.getShowTimeStr(newsDetail.pubDateTimestamp, 2)
        imagesList.clear()
        newsDetail.imageJsonArr?.let {
            for (imag in it) {
                // A null url is stored as an empty entry, which keeps indices aligned with
                // imageJsonArr: three images with a missing second url give a list of three.
                imagesList.add(imag.url ?: "")
            }
        }
        mImageNewsAdapter.imagesList = imagesList
        mImageNewsAdapter.setNewData(newsDetail.imageJsonArr)
        // A null flag from the server counts as not praised, and a null fav as not collected.
        isPraised = newsDetail.newlike ?: false
        setPraiseIcon(isPraised)
        isCollected = newsDetail.fav ?: false
        setCollectIcon(isCollected)
    }

    private fun setPraiseIcon(isPraise: Boolean) {
        if (isPraise) ivPraise.setImageResource(R.mipmap.icon_praise_selected)
        else
            ivPraise.setImageResource(R.mipmap.icon_praise_white_normal)
    }

    private fun setCollectIcon(isCollect: Boolean) {
        if (isCollect) ivCollect.setImageResource(R.mipmap.icon_collect_selected)
        else
            ivCollect.setImageResource(R.mipmap.icon_collect_white_normal)
    }

    override fun getContentLayoutId(): Int = R.layout.activity_image_news_details

    // The dark title bar styling is applied again every time the activity resumes.
    override fun onResume() {
        super.onResume()
        showBarColor(R.color.black)
        mTitleBar?.setBackgroundResource(R.drawable.shape_black_gradient_item_news_bg)
        mTitleBar?.setLeftIcon(R.mipmap.back_white)
        mLine?.setVisible(false)
    }

    override fun onPause() {
        super.onPause()
        mNewsDetail?.let {
            // Reading time is measured from entry, because enterTime is set only in initView; each pause
            // logs again from that same start. The provider returns the activity's existing
            // NewsDetailsViewModel instance.
            CheckLogByAppNameHelper.checkLogByAppName(this, it, enterTime, System.currentTimeMillis(), ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewsDetailsViewModel::class.java))
        }
    }

    // Returns the detail's collection string, or an empty string when no detail has loaded.
    private fun getCollectionBean(): String {
        return mNewsDetail?.getCollectionString() ?: ""
    }

    // Does not call super; leaving the page is handled by onBackToMain from the base class.
    override fun onBackPressed() {
        onBackToMain()
    }
}
