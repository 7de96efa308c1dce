/*
 * Shows a list of city numbers, either the user's followed ones (sub type 0) or one category
 * fetched page by page, and lets the user follow or unfollow each row. The sub type id read from
 * the intent in initView decides which view model query fetchData runs. The cityList and
 * followList observers both hand their results to the shared RefreshUtils. Pull-to-refresh resets
 * that helper to its initial page before fetching again.
 */
package info.fenridor.bridgingNews.action.city.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorsanix.mvvmlib.ext.showShort
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.city.adapter.CityListAdapter
import info.fenridor.bridgingNews.action.city.vm.FollowModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.utils.DialogUtil
import info.fenridor.bridgingNews.utils.DividerDecoration
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.custom_view.refresh.RefreshUtils
import kotlinx.android.synthetic.main.activity_follow.*

/**
 *  我的关注，再选号
 */
class FollowActivity : MBaseVmActivity<FollowModel>(), RefreshUtils.onRefreshListener {
    // Assigned in initView after initAdapter, and read by the refresh listener, the click handler
    // and fetchData.
    lateinit var utils: RefreshUtils<CityNumberInfo>
    val mAdapter = CityListAdapter(null)

    //城市号分类id 0:表示我的关注列表
    var mSubTypeId: Int = 0

    companion object {
        @JvmStatic
        fun newInstance(context: Context, param: Int = 0) {
            val intent = Intent(context, FollowActivity::class.java)
            intent.putExtra("param", param)
            context.startActivity(intent)
        }
    }

    override fun getContentLayoutId() = R.layout.activity_follow

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra falls back to 0, which selects the followed list.
        mSubTypeId = intent.getIntExtra("param", 0)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerDecoration(this, 1, 1, R.color.bg_gray))
        initAdapter()
        utils = RefreshUtils(mAdapter, refreshLayout, this, recyclerView)
        utils.smartRefreshLayout.setOnRefreshListener { it ->
            utils.mNextRequestPage = utils.INIT_PAGE_NUM
            fetchData()
        }
    }

    private fun initAdapter() {
        mAdapter.run {
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.city_follow -> if (UserUtil.isLogin()) {
                        var bean = data?.get(position)
                        val isAttention = bean?.foucs == true
                        val numberId: String = bean?.id ?: ""
                        // The follow flag is flipped locally straight after the request is sent,
                        // without waiting for a reply, so the row shows its new state at once.
                        if (isAttention) {
                            //取消关注
                            mViewModel?.followCancel(numberId, UserUtil.userId)
                            bean?.foucs = false
                            // Only in the followed list is the row removed, since it is no longer
                            // followed; in a category list it stays with its flag cleared.
                            if (mSubTypeId == 0) {
                                //从关注列表中移除
                                mAdapter.data?.remove(bean)
                            }
                        } else {
                            //添加关注
                            mViewModel?.followAdd(numberId, UserUtil.userId)
                            bean?.foucs = true
                        }
                        mAdapter.notifyDataSetChanged()
                        // Once the list is empty, for example after unfollowing the only followed
                        // entry, a refresh is triggered through utils.
                        if (mAdapter.data.size <= 0) {
                            utils.onRefresh()
                        }
                    } else {
                        DialogUtil.showLogin(this@FollowActivity)
                    }
                }

            }
            setOnItemClickListener { _, _, position ->
                CityNumberHomeActivity.launch(this@FollowActivity, data?.get(position)?.id ?: "")
            }
        }
    }

    override fun fetchData() {
        // Sub type 0 loads the whole followed list; any other id requests that category at
        // utils.mNextRequestPage for the current user.
        if (mSubTypeId == 0) mViewModel?.searchFollow()
        else mViewModel?.searchCity(mSubTypeId, utils.mNextRequestPage, UserUtil.userId)
    }

    override fun initViewModel(): FollowModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(FollowModel::class.java)
    }

    override fun registerDataObserve() {
        mViewModel?.cityList?.observe(this) { result ->
            utils.success(result)
        }
        // Each followed result wraps its city number in subscribeNumber; entries where that is
        // null are skipped, so the shown list can be shorter than the result.
        mViewModel?.followList?.observe(this) { result ->
            var data: MutableList<CityNumberInfo> = ArrayList()
            result.forEach {
                it.subscribeNumber?.let { it1 ->
                    data.add(it1)
                }
            }
            utils.success(data)
        }

        // Messages from the follow and unfollow calls are shown through showShort.
        mViewModel?.mfollowLD?.observe(this) {
            showShort(it)
        }
    }

    override fun loadData() {
        fetchData()
    }
}
