/*
 * Shows a bottom popup that lists a news item's comments page by page and lets the user post a
 * comment, reply to one, or like one. The caller sets id, columnName and type before the popup is
 * created, because creation wires the list and at once requests the first page through
 * NewsDetailsViewModel. Results come back on the view model's LiveData: the list feeds
 * RefreshUtils, a commentLike success flips the stored like state, and any error shows a toast.
 * pid picks the parent of a new comment, which is the news id or a chosen comment's id.
 */
package info.fenridor.bridgingNews.comment

import android.content.Context
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BottomPopupView

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.vm.NewsDetailsViewModel
import info.fenridor.bridgingNews.data.bean.comment.CommentBean
import info.fenridor.bridgingNews.utils.DialogUtil
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.custom_view.refresh.RefreshLayout
import info.fenridor.custom_view.refresh.RefreshUtils

/**
 *  描述 :   评论弹窗
 *
 */
class CommentListDialog(context: Context, canComment: Boolean = true) : BottomPopupView(context), RefreshUtils.onRefreshListener {

    private var etCommentBox: EditText? = null
    private lateinit var utils: RefreshUtils<CommentBean>
    private var mViewModel: NewsDetailsViewModel? = null
    private var mCommentAdapter = CommentAdapter()
    private var pid: String = ""
    /**
     * Copied from the constructor in init; decides whether the adapter lets items start a reply.
     */
    private var mCanComment:Boolean = true
    var id: String = ""
    var columnName: String = ""
    var type: String = ""
    // 当前点赞的position
    private var currentPraisePos = -1
    /**
     * Like state and count of the last tapped comment, captured before the request; only the
     * latest tap is kept.
     */
    private var currentPraiseStatus: Boolean = false
    private var currentPraiseNum: Int = 0
    private var commentBean: CommentBean? = null

    init {
        mCanComment = canComment
    }
    override fun onCreate() {
        super.onCreate()
        if (mViewModel == null) {
            mViewModel = NewsDetailsViewModel()
        }
        initRelatedCommentRecycleView()

        etCommentBox = findViewById(R.id.etCommentBox)
        etCommentBox?.setOnClickListener {
            // Tapping the box makes the new comment top-level, with the news id as its parent.
            pid = id
            etCommentBox?.hint = context.getString(R.string.post_your_comments)
            showInputMethod(etCommentBox)
        }
        findViewById<TextView>(R.id.tvSendComment).setOnClickListener {
            addComment(etCommentBox?.text.toString())
            // The popup closes after sending whether or not the user was logged in.
            dismiss()
        }
    }

    /**
     * 初始化 相关评论 recycleView
     */
    private fun initRelatedCommentRecycleView() {
        val recycleView = findViewById<RecyclerView>(R.id.recycleView)
        val smartRefreshLayout = findViewById<RefreshLayout>(R.id.smartRefreshLayout)
        mCommentAdapter.isCanReplyComment = mCanComment
        recycleView?.adapter = mCommentAdapter
        recycleView?.layoutManager = LinearLayoutManager(context)
        mCommentAdapter.mNewCommentListener = object : NewsCommentListener {
            override fun onCommentCallBack(bean: CommentBean, position: Int, flag: Int) {
                // Picking a reply makes the comment's id the parent; a null id falls back to an
                // empty parent.
                pid = bean.commentId ?: ""
                etCommentBox?.hint = context.getString(R.string.post_your_comments)
            }

        }
        mCommentAdapter.setOnItemChildClickListener { adapter, _, position ->
            //isLike true取消，，同时点赞数减一false反之
            currentPraisePos = position
            commentBean = adapter.getItem(position) as CommentBean
            currentPraiseStatus = commentBean?.newLike ?: false
            currentPraiseNum = commentBean?.newLikeNum ?:0
            if (UserUtil.isLogin()) {
                // This only sends the request; the count changes when mSuccessBean reports
                // commentLike.
                mViewModel?.commentLike(id, userId = UserUtil.getUserId(), commentId = commentBean?.commentId ?: "")
            } else {
                DialogUtil.showLogin(context)
            }
        }
        recycleView.isNestedScrollingEnabled = false
        utils = RefreshUtils(mCommentAdapter, smartRefreshLayout, this, recycleView)
        // Pull-to-refresh is off, so further pages come only by loading more.
        utils.isRefresh(false)
        smartRefreshLayout.setEnableOverScrollDrag(false)
        smartRefreshLayout.setEnableRefresh(false)
        registerDataObserve()
        loadData()
    }

    fun showDialog() {
        this.show()
        etCommentBox?.hint = context.getString(R.string.post_your_comments)
        etCommentBox?.setText("")
        loadData()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_comment_list_dialog
    }

    override fun getPopupHeight(): Int {
        // For example, an app screen height of 2000 pixels gives a popup of 1200.
        return (ScreenUtils.getAppScreenHeight().toDouble() * 0.6).toInt()
    }

    /**
     * 添加评论
     */
    private fun addComment(commentTxt: String) {
        if (UserUtil.isLogin()){
            mViewModel?.addNewsComment(commentTxt, pid, id, userId = UserUtil.getUserId(), username = UserUtil.getUserName(), newsType = type, appName = columnName)
        } else {
            DialogUtil.showLogin(context)
        }
    }
    override fun loadData() {
        // Asks for the page RefreshUtils expects next, so calls from creation, showDialog and
        // load-more share one page counter.
        mViewModel?.getNewsComments(id, UserUtil.getUserId(), columnName, type, pageNo = utils.mNextRequestPage)
    }

    /**
     * 注册数据监听
     */
    private fun registerDataObserve() {
        // 获取相关评论列表
        mViewModel?.mCommentBeans?.observe(this, Observer { bean ->
            utils.success(bean, false)
            // An empty result turns off load-more so no further pages are requested.
            if (utils.mAdapter.data.size <= 0) {
                setCommentEmptyView(true)
                utils.smartRefreshLayout.setEnableLoadMore(false)
            }
        })
        //添加评论成功
        mViewModel?.mSuccessBean?.observe(this, Observer {
            if (it.method == "commentLike") {
                // Flips the captured state: a tap on an unliked comment with 5 likes becomes liked
                // with 6.
                currentPraiseStatus = !currentPraiseStatus
                if (currentPraiseStatus) {
                    currentPraiseNum++
                } else {
                    currentPraiseNum--
                }
                mCommentAdapter.updatePraiseStatus(currentPraisePos, currentPraiseStatus, currentPraiseNum, commentBean)
            }
        })
        // 失败
        mViewModel?.mErrorBean?.observe(this, Observer {
            ToastUtils.showShort(it.message)
            // Any failed request, including likes and posts, marks the pending load as failed in
            // RefreshUtils.
            utils.failure()
        })
    }

    /**
     * 显示软键盘
     */
    private fun showInputMethod(editText: EditText?) {
        editText?.let { editText ->
            val observer = editText.viewTreeObserver
            observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The listener stays until the keyboard is actually shown, retrying on each
                    // layout pass, then removes itself so later layouts don't reopen it.
                    if (imm.showSoftInput(editText, 0)) {
                        //移除观察者
                        editText.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }

    private fun setCommentEmptyView(isSetCommentEmptyView: Boolean) {}

}
