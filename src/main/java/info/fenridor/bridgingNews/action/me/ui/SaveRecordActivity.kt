/*
 * Shows either the user's saved news or their reading history, picked by an int extra, with paged
 * pull-to-refresh loading and an edit mode for deleting many rows at once. fetchData asks the view
 * model for a page. Its LiveData observers wrap each bean in MultiCityNumberHomeNews and pass the
 * batch to RefreshUtils, which drives the shared adapter. The title bar's right-hand text holds
 * the edit state. Select-all, per-row checks and delete all work on the ischeck and isshow flags
 * of the adapter's own items.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.ext.setVisible

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.me.adapter.CityNumberNewsSmallListAdapter
import info.fenridor.bridgingNews.action.me.vm.SaveRecordViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.city.MultiCityNumberHomeNews
import info.fenridor.bridgingNews.data.bean.me.NewsRecordBean
import info.fenridor.bridgingNews.data.bean.me.NewsSaveBean
import info.fenridor.bridgingNews.utils.DividerDecoration
import info.fenridor.custom_view.refresh.RefreshUtils
import info.fenridor.custom_view.titlebar.OnRightClickListener
import info.fenridor.custom_view.titlebar.TitleBar

import kotlinx.android.synthetic.main.activity_save_record.*

import kotlin.jvm.JvmStatic

class SaveRecordActivity : MBaseVmActivity<SaveRecordViewModel>(),RefreshUtils.onRefreshListener {

    companion object {


        /**
         *  param  1 用户收藏  2历史记录
         */
        @JvmStatic
        fun newInstance(context: Context, param:Int = 1) {
            // The extra key "param" must match the one read in initView; any value other than 1 is
            // treated as history.
            val intent = Intent(context, SaveRecordActivity::class.java)
            intent.putExtra("param",param)
            context.startActivity(intent)
        }
    }

    /**
     * fetchData reads the page number from this, so it must be assigned in initRecyclerView before
     * any load is requested.
     */
    lateinit var utils:RefreshUtils<MultiCityNumberHomeNews>
    //是否是查看用户收藏
    private var mType = 1
    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }
    override fun initView(savedInstanceState: Bundle?) {
        // Falls back to 1, favorites, when the extra is missing.
        mType = intent.getIntExtra("param",1)

        initTitle()
        initListener()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerDecoration(this,1, 1, R.color.bg_gray ))
        utils = RefreshUtils(mAdapter, refreshLayout, this, recyclerView)
        utils.smartRefreshLayout.setOnRefreshListener {
            // A pull-to-refresh always restarts from the first page instead of continuing from the
            // last one loaded.
            utils.mNextRequestPage = utils.INIT_PAGE_NUM
            fetchData()
        }
    }

    private fun initTitle() {
        if (mTitleBar !=null){

            // The text "Edit" doubles as the edit-mode flag that setIsEdit compares against, so
            // changing this string breaks the toggle.
            mTitleBar!!.setRightTitle("Edit")
            mTitleBar!!.setRightTitlePadding(0,0,30,0)
            mTitleBar!!.setRightTitleColor(ColorUtils.getColor(R.color.white))
            mTitleBar!!.setRightTitleSize(16f)
        }

        mTitleBar?.setOnRightClickListener(object : OnRightClickListener {
            override fun onRightClick(titleBar: TitleBar?) {
                setIsEdit()
            }
        })
    }

    /**
     * Flips between browse and edit mode. In edit mode the title reads "Cancel", every row's
     * isshow is set so its check box appears, and the bottom bar is shown. setNewData then redraws
     * the same list with the new flags.
     */
    fun setIsEdit(){
        val data = mAdapter.data
        if (mTitleBar?.rightTitle == "Edit"){
            mTitleBar?.setRightTitle("Cancel")
            data.forEach { it.isshow = true }

            bottom_ll.setVisible(true)
        }else{
            mTitleBar?.setRightTitle("Edit")
            data.forEach { it.isshow = false }
            bottom_ll.setVisible(false)

        }
        mAdapter.setNewData(data)
    }


    /**
     * Created with no data at construction, so it already exists when initRecyclerView attaches
     * it.
     */
    val mAdapter = CityNumberNewsSmallListAdapter(null)

    private fun initListener() {

        checkbox_ll.setOnClickListener {
            val data = mAdapter.data
            //已全选则全部取消，否则全部选中
            if (checkall.isChecked){
                checkall_tv.setTextColor(ColorUtils.getColor(R.color.color_e6000000))
                data.forEach { it.ischeck = false }
            }else{
                checkall_tv.setTextColor(ColorUtils.getColor(R.color.btn_blue))
                data.forEach { it.ischeck = true }
            }
            mAdapter.setNewData(data)
            checkall.isChecked = !checkall.isChecked
        }

        iv_delete.setOnClickListener {
            val data = mAdapter.data
            Logger.e("删除收藏")
            // Only rows whose ischeck is set are deleted.
            val list = data.filter { it.ischeck}
            val ids = arrayListOf<String>()
            if (mType==1){
                list.forEach { bean->

                    val  id =( bean.data as NewsSaveBean).userFavorites
                    // A row with a null id is still removed from the list, but no id is sent for
                    // it.
                    id?.let {ids.add(it) }
                    data.remove(bean)
                }
                mViewModel?.delUserFavorites(ids)
            }else{
                list.forEach { bean->


                    val  id =( bean.data as NewsRecordBean).id
                    id?.let {ids.add(it) }
                    data.remove(bean)
                }

                mViewModel?.delHirstoryList(ids)
            }


            // This is always reached while the title reads "Cancel", so it leaves edit mode, and
            // its setNewData redraws the list without the removed rows.
            setIsEdit()

        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            //单选框
            when(view.id){
                R.id.checkbox ->{
                  if ( (view as CheckBox).isChecked){//选中
                      val item = mAdapter.getItem(position)
                      item?.ischeck = true
                      val data = mAdapter.data

                      // Select-all is switched on only when no unchecked row is left. For example,
                      // checking the last of 3 rows after the other 2 finds none unchecked.
                      val firstOrNull = data.firstOrNull { !it.ischeck }
                      if (firstOrNull==null){
                          checkall.isChecked = true
                          checkall_tv.setTextColor(ColorUtils.getColor(R.color.btn_blue))
                      }

                  }else{
                      val item = mAdapter.getItem(position)
                      item?.ischeck = false

                      // Unchecking any single row always clears select-all.
                      checkall.isChecked = false
                      checkall_tv.setTextColor(ColorUtils.getColor(R.color.color_e6000000))

                  }

                }

            }

        }

        mAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter.data
            data[position].data
        }
    }

    override fun fetchData() {
      // Both requests send the page number that RefreshUtils currently holds.
      if (mType ==1){
          mViewModel?.seachUserFavContent(utils.mNextRequestPage)
      }else{
          mViewModel?.hirstoryList(utils.mNextRequestPage)
      }

    }

    override fun initViewModel(): SaveRecordViewModel {
        // NewInstanceFactory builds the view model through its no-argument constructor.
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[SaveRecordViewModel::class.java]
    }


    override fun registerDataObserve() {


        mViewModel?.mSaveLD?.observe(this, Observer {
            val multis = mutableListOf<MultiCityNumberHomeNews>()
            // A null list is passed on as an empty one.
            it?.forEach { bean ->
                multis.add(MultiCityNumberHomeNews(data = bean))

            }
            utils.success(multis)
        })

        mViewModel?.mHistoryLD?.observe(this, Observer {
            val multis = mutableListOf<MultiCityNumberHomeNews>()
            it?.forEach { bean ->
                multis.add(MultiCityNumberHomeNews(data = bean))

            }
            utils.success(multis)
        })

        // The history is reloaded once its delete has gone through, so the deleted rows don't come back.
        mViewModel?.mSuccessBean?.observe(this, Observer {
            if (it.method == "delHirstoryList") utils.smartRefreshLayout.autoRefresh()
        })

        mViewModel?.mErrorBean?.observe(this, Observer {
            // Any error reported by the view model is passed to RefreshUtils as a failed load,
            // whichever request caused it.
            utils.failure()
        })
    }

    /**
     * The initial load uses the same branch on mType as a refresh.
     */
    override fun loadData()  = fetchData()

    override fun getContentLayoutId(): Int {
        return R.layout.activity_save_record
    }

}
