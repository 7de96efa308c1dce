/*
 * Shows the user's comments in a paged, pull-to-refresh list and lets them select several and
 * delete them at once. RefreshUtils wraps the adapter and refresh layout and holds the next page
 * number. It receives pages from mCommentlistLD, and errors from mErrorBean go to its failure
 * handler. The title bar's right button switches edit mode by setting each item's isshow flag and
 * showing or hiding the bottom bar. In edit mode, the select-all row and the per-item check boxes
 * set ischeck, and the delete icon removes the checked rows before sending their ids to
 * delCommentList, whose result message is shown as a toast.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.ext.setVisible
import com.lorsanix.mvvmlib.ext.showShort
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.me.adapter.MeCommentAdapter
import info.fenridor.bridgingNews.action.me.vm.CommentViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.me.CommentList
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.utils.DividerDecoration
import info.fenridor.custom_view.refresh.RefreshUtils
import info.fenridor.custom_view.titlebar.OnRightClickListener
import info.fenridor.custom_view.titlebar.TitleBar
import kotlinx.android.synthetic.main.activity_comment.*
import kotlin.jvm.JvmStatic

/**
 *  @describe 我的评论
 */
class CommentListActivity : MBaseVmActivity<CommentViewModel>(), RefreshUtils.onRefreshListener {
    /**
     * Assigned in initAdapter; any use before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var utils: RefreshUtils<CommentList>
    val mAdapter = MeCommentAdapter(null)

    companion object {
        @JvmStatic
        fun newInstance(context: Context, param: String = "") {
            context.startActivity(Intent(context, CommentListActivity::class.java))
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_comment
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitle()
        initAdapter()
        initListener()
    }

    private fun initListener() {
        checkbox_ll?.setOnClickListener {
            val data = mAdapter.data
            // The box is read before it is toggled: if it is already checked, the tap clears the
            // selection and restores the default label colour, and the box itself is flipped only
            // after the items are updated.
            if (checkall?.isChecked!!) {
                checkall_tv?.setTextColor(ColorUtils.getColor(R.color.color_e6000000))
                data.forEach { it.ischeck = false }
            } else {
                checkall_tv?.setTextColor(ColorUtils.getColor(R.color.btn_blue))
                data.forEach { it.ischeck = true }
            }
            mAdapter.setNewData(data)
            checkall?.isChecked = !checkall?.isChecked!!
        }
        iv_delete?.setOnClickListener {
            val data = mAdapter.data
            Logger.e("删除评论")
            // filter builds a separate list, so removing rows from data inside the loop does not
            // disturb the loop.
            val list = data.filter { it.ischeck }
            val idList = arrayListOf<String>()
            list.forEach {
                // A checked item with no commentId is still removed from the screen but sends no
                // id; for example, three checked items with one null id remove three rows and send
                // two ids.
                it.commentId?.let { it1 -> idList.add(it1) }
                data.remove(it)
            }
            mAdapter.setNewData(data)
            mViewModel?.delCommentList(idList)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.checkbox -> {
                    if ((view as CheckBox).isChecked) {
                        mAdapter.getItem(position)?.ischeck = true
                        val data = mAdapter.data
                        // firstOrNull returns null only when every item is checked, and only then
                        // does the run block tick select-all.
                        val isAllCheck = data.firstOrNull { !it.ischeck }
                        isAllCheck ?: run {
                            checkall?.isChecked = true
                            checkall_tv?.setTextColor(ColorUtils.getColor(R.color.btn_blue))
                        }
                    } else {
                        mAdapter.getItem(position)?.ischeck = false
                        // Unchecking any single item always clears select-all.
                        checkall?.isChecked = false
                        checkall_tv?.setTextColor(ColorUtils.getColor(R.color.color_e6000000))
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean: CommentList? = mAdapter.data[position]
            bean?.let {
                News()
            }
        }
    }

    private fun initAdapter() {
        comment_rv.adapter = mAdapter
        comment_rv.layoutManager = LinearLayoutManager(this)
        comment_rv.addItemDecoration(DividerDecoration(this, 1, 1, R.color.bg_gray))
        utils = RefreshUtils(mAdapter, refreshLayout, this, comment_rv)
        // Resetting mNextRequestPage to INIT_PAGE_NUM before fetching makes a pull-down reload
        // start from the first page.
        utils.smartRefreshLayout.setOnRefreshListener {
            utils.mNextRequestPage = utils.INIT_PAGE_NUM
            fetchData()
        }
    }

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }

    private fun initTitle() {
        mTitleBar?.rightTitle = "Edit"
        mTitleBar?.setRightTitlePadding(0, 0, 30, 0)
        mTitleBar?.setRightTitleColor(ColorUtils.getColor(R.color.white))
        mTitleBar?.setRightTitleSize(16f)
        mTitleBar?.setOnRightClickListener(object : OnRightClickListener {
            override fun onRightClick(titleBar: TitleBar?) {
                val data = mAdapter.data
                // The title text itself holds the mode: "Edit" means editing is off, so this tap
                // turns it on.
                if (mTitleBar?.rightTitle == "Edit") {
                    mTitleBar?.rightTitle = "Cancel"
                    data.forEach { it.isshow = true }
                    bottom_ll.setVisible(true)
                } else {
                    mTitleBar?.rightTitle = "Edit"
                    data.forEach { it.isshow = false }
                    bottom_ll.setVisible(false)
                }
                // Rebinding the list lets every row show or hide its check box according to the
                // changed isshow flags.
                mAdapter.setNewData(data)
            }
        })
    }

    override fun initViewModel(): CommentViewModel {
        return CommentViewModel()
    }

    override fun registerDataObserve() {
        mViewModel?.mCommentlistLD?.observe(this, {
            utils.success(it)
        })
        mViewModel?.mErrorBean?.observe(this, {
            utils.failure()
        })
        mViewModel?.mDellistLD?.observe(this, {
            showShort(this, it)
        })
    }

    /**
     * Requests whatever page utils.mNextRequestPage currently holds.
     */
    override fun loadData() {
        fetchData()
    }

    override fun fetchData() {
        mViewModel?.getCommentList(utils.mNextRequestPage)
    }
}
