/*
 * A chat-style help screen. Its RecyclerView lists system messages, the user's own messages,
 * suggested questions, news results and paged column cards, and every item goes through
 * refreshData, which passes it to RefreshUtils.success and then scrolls to the bottom. Text sent
 * from the comment dialog is shown first, and then three view-model requests start. The observers
 * in registerDataObserve turn each non-empty result into one chat item. Column results are stored
 * in serviceColumns and split into pages of five, while a separate carousel panel is filled from
 * the first column fetch and can be shown or hidden.
 */
package info.fenridor.bridgingNews.action.service.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.lxj.xpopup.XPopup
import com.lorsanix.mvvmlib.livedata.LiveDataBus
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.service.adapter.ServiceAdapter
import info.fenridor.bridgingNews.action.service.adapter.ServiceMenuColumnAdapter
import info.fenridor.bridgingNews.action.service.dialog.ServiceCommentViewDialog
import info.fenridor.bridgingNews.action.service.listener.OnQuestionCallbackListener
import info.fenridor.bridgingNews.action.service.listener.OnServiceColumnCallbackListener
import info.fenridor.bridgingNews.action.service.vm.ServiceViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.service.AnswerBean
import info.fenridor.bridgingNews.data.bean.service.ChatInfo
import info.fenridor.bridgingNews.data.bean.service.QueAnsInfo
import info.fenridor.bridgingNews.data.bean.service.ServiceColumn
import info.fenridor.bridgingNews.data.bean.service.TextBean
import info.fenridor.bridgingNews.utils.ChatInfoConstructorUtils
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.bridgingNews.widget.rollpagerview.RollPagerView
import info.fenridor.bridgingNews.widget.rollpagerview.hintview.ColorPointHintView
import info.fenridor.custom_view.comment.CommentView
import info.fenridor.custom_view.refresh.RefreshLayout
import info.fenridor.custom_view.refresh.RefreshUtils
import kotlin.math.min

class ServiceActivity : MBaseVmActivity<ServiceViewModel>(), RefreshUtils.onRefreshListener {

    private val mAdapter = ServiceAdapter(null)
    /**
     * Handles a question the user picked. The question's item is added at once, and then ask is
     * sent with its qaUuid and its main question, serialized as a JSON list holding one TextBean.
     * Null fields become empty strings. The reply comes back through the mAskList observer.
     */
    private val mOnQuestionCallbackListener: OnQuestionCallbackListener = object : OnQuestionCallbackListener {
        //问题回调
        override fun questionCallback(mChatInfo: ChatInfo, mQueAnsInfo: QueAnsInfo) {
            refreshData(arrayListOf(mChatInfo))
            mViewModel?.ask(
                userId = UserUtil.getUserId(),
                qaUuid = mQueAnsInfo.qaUuid ?: "",
                talk = GsonUtils.toJson(arrayListOf(TextBean(mQueAnsInfo.main_question ?: "")))
            )
        }
    }
    /**
     * Handles a column the user picked. The adapter's "more details" flag is cleared before the
     * item is added.
     */
    private val mOnServiceColumnCallbackListener: OnServiceColumnCallbackListener = object : OnServiceColumnCallbackListener {
        //栏目回调
        override fun serviceColumnCallback(mChatInfo: ChatInfo) {
            mAdapter.isShowTypeColumnMoreDetails = false
            refreshData(arrayListOf(mChatInfo))
        }
    }
    /**
     * Number of columns per card page. This size is used both for the page count in the
     * mServiceColumns observer and for the slicing in getServiceColumnList.
     */
    private val size: Int = 5 //页数条数

    private var headerTimeView: View? = null

    /**
     * Set in initRecyclerView. refreshData and scrollToBottom both read it, so calling either one
     * before initView throws UninitializedPropertyAccessException.
     */
    lateinit var utils: RefreshUtils<ChatInfo>
    private var mServiceCommentViewDialog: ServiceCommentViewDialog? = null
    private var serviceColumns: List<ServiceColumn> = listOf() //栏目数据
    /**
     * Page count of the current serviceColumns, recomputed each time new column data arrives; the
     * click handler compares against it.
     */
    private var allPage: Int = 1 //总页数
    /**
     * First page of each new column card; it stays 1 throughout this class.
     */
    private var initPage: Int = 1 //栏目初始页数

    override fun getContentLayoutId(): Int = R.layout.activity_service

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setMyTitle("Service")
        initRecyclerView()
        initListener()
    }

    private fun initRecyclerView() {
        val mLayoutInflater = LayoutInflater.from(this)
        // The header is inflated with no parent, and its time text is set once at screen creation,
        // not per message.
        headerTimeView = mLayoutInflater.inflate(R.layout.header_service_view, null)
        headerTimeView?.findViewById<TextView>(R.id.tvCurrentTime)?.text = TimeUtils.getNowString()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        utils =
            RefreshUtils(
                mAdapter,
                findViewById<RefreshLayout>(R.id.refreshLayout),
                this,
                findViewById<RecyclerView>(R.id.recyclerView)
            )
        mAdapter.addHeaderView(headerTimeView)
        // Pull-to-refresh and load-more are both turned off, so the list changes only through
        // refreshData calls.
        utils.isRefresh(false)
        utils.isEnableLoadMore(false)
        //问题回调
        mAdapter.setOnQuestionCallbackListener(mOnQuestionCallbackListener)
        //增加子View点击事件
        mAdapter.setOnItemChildClickListener { mAdapter, view, position ->
            when (view.id) {
                R.id.tvTypeColumnMoreDetails -> {
                    val mChatInfo = mAdapter.getItem(position) as ChatInfo
                    // The next page comes from the clicked card's own page. For example, with
                    // allPage = 3, clicking a page-1 card gives mPage 2 and the link stays
                    // visible. Clicking a page-2 card gives mPage 3, which equals allPage, so the
                    // flag becomes false.
                    var mPage = mChatInfo.page + 1
                    //当前页不等于总页数，显示【点击加载更多】
                    this@ServiceActivity.mAdapter.isShowTypeColumnMoreDetails = mPage != allPage
                    refreshData(
                        arrayListOf(
                            ChatInfoConstructorUtils.constructorChatInfo(
                                3,
                                serviceColumn = getServiceColumnList(mPage),
                                page = mPage
                            )
                        )
                    )
                }
            }
        }
        //栏目回调
        mAdapter.setOnServiceColumnCallbackListener(mOnServiceColumnCallbackListener)
    }

    private fun initListener() {
        //显示或隐藏栏目菜单
        findViewById<CommentView>(R.id.commentView).setOnServiceMenuClickListener(object : CommentView.OnServiceMenuClickListener {
            override fun onServiceMenuClick() {
                // The menu button toggles the carousel panel between VISIBLE and GONE.
                if (findViewById<RelativeLayout>(R.id.rlRollView).visibility == View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.rlRollView).visibility = View.GONE
                } else {
                    findViewById<RelativeLayout>(R.id.rlRollView).visibility = View.VISIBLE
                }
            }
        })
        //打开评论
        findViewById<CommentView>(R.id.commentView).setOnCommentBoxClickListener(object : CommentView.OnCommentBoxClickListener {
            override fun onCommentBoxClick() {
                // The carousel panel is hidden before the comment dialog opens.
                findViewById<RelativeLayout>(R.id.rlRollView).visibility = View.GONE
                initServiceCommentViewDialog()
            }
        })
        //关闭滑动头部
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rlRollView).visibility = View.GONE
        }
    }

    /**
     * 初始化 RollPagerView
     */
    private fun initRollPagerView(mList: List<ServiceColumn>) {
        // The indicator dots use the first color for the active page and the second for the
        // others, placed 4 dp from the bottom.
        val colorPointHintView = ColorPointHintView(this, getMyColor(R.color.color_0034b5), getMyColor(R.color.color_c8cad2))
        colorPointHintView.setGravity(Gravity.CENTER_HORIZONTAL) //居中
        findViewById<RollPagerView>(R.id.rollPagerView)?.setHintPadding(0, 0, 0, ConvertUtils.dp2px(4f))
        findViewById<RollPagerView>(R.id.rollPagerView)?.setHintView(colorPointHintView)
        findViewById<RollPagerView>(R.id.rollPagerView)?.setPlayDelay(0)
        // The columns are copied into a new mutable list, so the carousel adapter does not hold
        // the list it was given.
        val infoList = mutableListOf<ServiceColumn>()
        infoList.addAll(mList)
        val mServiceMenuColumnAdapter =
            ServiceMenuColumnAdapter(this, infoList)
        // With one page or fewer there is nothing to page through, so the dots are hidden.
        if (mServiceMenuColumnAdapter.getCount() <= 1) {
            colorPointHintView.setVisibility(View.GONE)
        }
        findViewById<RollPagerView>(R.id.rollPagerView)?.setAdapter(mServiceMenuColumnAdapter)
    }

    /**
     * 计算页数
     */
    private fun getPage(mList: Int, mLine: Int = 1, num: Int = 4): Int {
        // The integer division happens before the multiplication. For example, getPage(10) = 10 /
        // 1 * 4 = 40, while getPage(10, 3) = 10 / 3 * 4 = 3 * 4 = 12.
        return mList / mLine * num
    }

    private fun initServiceCommentViewDialog() {
        // The dialog is built once through XPopup and reused on later opens. Both listeners are
        // set again on every open.
        if (mServiceCommentViewDialog == null)
            mServiceCommentViewDialog = XPopup.Builder(this).asCustom(ServiceCommentViewDialog(this)) as ServiceCommentViewDialog
        mServiceCommentViewDialog?.showDialog()
        mServiceCommentViewDialog?.setOnQuestionCallbackListener(mOnQuestionCallbackListener)
        mServiceCommentViewDialog?.setOnDoCommentListener(object : ServiceCommentViewDialog.OnDoCommentListener {
            override fun onComment(sendText: String) {
                // The user's text goes in first, on the right side (isSystem = false), and only then
                // are the three lookups started.
                refreshData(
                    arrayListOf(
                        ChatInfoConstructorUtils.constructorChatInfo(
                            0,
                            chatContent = sendText,
                            isSystem = false
                        )
                    )
                )
                //根据用户输入，获取服务问答资讯
                mViewModel?.selectLinkQueAns(
                    talk = sendText
                )
                // A 200 ms pause separates each request from the next, so the three start in a
                // fixed order. The dialog is dismissed at least 400 ms after the send.
                Thread.sleep(200)
                //根据用户输入，获取快讯资讯
                mViewModel?.serviceSearchUserSprint(
                    keyword = sendText,
                    loginUserId = UserUtil.getUserId(),
                    pageNum = utils.INIT_PAGE_NUM
                )
                Thread.sleep(200)
                //获取服务栏目数据
                mViewModel?.serviceGetNewsColumn()
                // The dialog closes only after all three requests have been started.
                mServiceCommentViewDialog?.dismiss()
            }
        })
    }

    override fun fetchData() {
        // This loads the carousel columns and adds the greeting. loadData also runs it, so every
        // reload adds another greeting.
        mViewModel?.serviceFirstGetNewsColumn()
        initDefaultChatInfo()
    }

    private fun initDefaultChatInfo() {
        val infoBeans: MutableList<ChatInfo> = ArrayList()
        //默认显示提醒内容
        val mContent = getString(R.string.intelligent_assistant_notice)
        //需要加载的数据的内容
        infoBeans.add(
            ChatInfoConstructorUtils.constructorChatInfo(
                chatType = 0,
                chatContent = mContent
            )
        )
        refreshData(infoBeans)
        scrollToBottom()
    }

    override fun initViewModel(): ServiceViewModel =
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ServiceViewModel::class.java)

    override fun registerDataObserve() {

        //关闭轮播图
        LiveDataBus.helper.get<Any>("live_close_service_column")?.observe(this) { onChanged ->
            if (onChanged == "live_close_service_column") {
                findViewById<RelativeLayout>(R.id.rlRollView).visibility = View.GONE
            }
        }

        //获取服务问答
        mViewModel?.mAskList?.observe(this) { onChanged ->
            if (onChanged.isNotEmpty()) {
                // Only the first result is used, and only if its text is non-empty. That text is
                // parsed as a JSON list of AnswerBean, and only the first answer is shown; a null
                // answer text shows as an empty item.
                val mQueAnsInfoList = onChanged[0]
                if (!TextUtils.isEmpty(mQueAnsInfoList.text)) {
                    val answerBeans =
                        GsonUtils.fromJson<List<AnswerBean>>(
                            mQueAnsInfoList.text,
                            GsonUtils.getListType(
                                AnswerBean::class.java
                            )
                        )
                    if (answerBeans.isNotEmpty()) {
                        refreshData(
                            arrayListOf(
                                ChatInfoConstructorUtils.constructorChatInfo(
                                    0,
                                    chatContent = answerBeans[0].text ?: ""
                                )
                            )
                        )
                    }
                }
            }
        }

        //获取推荐自然问
        mViewModel?.mQueAnsInfoList?.observe(this) { onChanged ->
            if (onChanged.isNotEmpty()) {
                val mQueAnsInfoList = onChanged[0]
                // A suggestion card is added only when the first entry has a non-empty
                // queAnsInfoList. The whole list is passed on as chatQuestions.
                if (mQueAnsInfoList.queAnsInfoList != null && mQueAnsInfoList.queAnsInfoList!!.isNotEmpty()) {
                    refreshData(
                        arrayListOf(
                            ChatInfoConstructorUtils.constructorChatInfo(
                                1,
                                chatQuestions = onChanged
                            )
                        )
                    )
                }
            }
        }

        //获取快讯资讯展示
        mViewModel?.mNewsSearchBeans?.observe(this) { onChanged ->
            if (onChanged.isNotEmpty()) {
                val mNewsSearchBean = onChanged[0]
                // A news card is added only when the first result has sprints. The whole result
                // list is passed on.
                if (mNewsSearchBean.sprintList.isNotEmpty()) {
                    refreshData(
                        arrayListOf(
                            ChatInfoConstructorUtils.constructorChatInfo(
                                2,
                                recommendNewsList = onChanged
                            )
                        )
                    )
                }
            }
        }

        //获取服务栏目数据
        mViewModel?.mServiceColumns?.observe(this) { onChanged ->
            if (onChanged.isNotEmpty()) {
                serviceColumns = onChanged
                // This is ceiling division. For example, 5 columns give (5 + 4) / 5 = 1 page, 6
                // columns give 10 / 5 = 2 pages, and 12 columns give 16 / 5 = 3 pages.
                allPage = (serviceColumns.size + size - 1) / size
                // The new card starts a new paging, so its "more" link shows when it has later pages.
                mAdapter.isShowTypeColumnMoreDetails = initPage != allPage
                refreshData(
                    arrayListOf(
                        ChatInfoConstructorUtils.constructorChatInfo(
                            3, serviceColumn = getServiceColumnList(initPage), page = initPage
                        )
                    )
                )
            }
        }

        //获取第一次服务栏目数据
        mViewModel?.mFirstServiceColumns?.observe(this) { onChanged ->
            if (onChanged.isNotEmpty()) {
                initRollPagerView(onChanged)
            }
        }
    }

    /**
     * 拆分数组
     */
    private fun getServiceColumnList(page: Int): List<ServiceColumn> {
        // For example, with 12 columns, page 2 covers indices 5 to 10 and page 3 covers 10 to
        // min(15, 12) = 12. min keeps the last page inside the list. subList returns a view of
        // serviceColumns, and a page above allPage would throw.
        val fromIndex = (page - 1) * size
        val toIndex = page * size
        return serviceColumns.subList(fromIndex, min(toIndex, serviceColumns.size))
    }

    override fun loadData() {
        fetchData()
    }

    override fun onDestroy() {
        super.onDestroy()
        //关闭轮播图
        LiveDataBus.helper.remove("live_close_service_column")
    }

    private fun refreshData(infoBeans: List<ChatInfo>) {
        // This is the single place where items reach the list, so every addition is also followed
        // by a scroll.
        utils.success(infoBeans)
        scrollToBottom()
    }

    /**
     * 滚动到底部
     */
    private fun scrollToBottom() {
        // The target is the position equal to the adapter's data count. smoothScrollToPosition
        // animates there, so a scroll still running may be replaced by the next one.
        findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(utils.mAdapter.data.size)
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context, param: String = "") {
            val intent = Intent(context, ServiceActivity::class.java)
            intent.putExtra("param", param)
            context.startActivity(intent)
        }
    }

}
