/*
 * Shows a list of service columns as swipeable pages under a sliding tab strip and opens on a
 * chosen column. launch packs the columns, the title and the start index into the intent. initView
 * reads them back, sets the title and calls initAdapter, which builds the pager adapter, binds the
 * tab strip to view_pager and selects the start tab. The screen loads no data itself, so its
 * view-model hooks stay empty.
 */
package info.fenridor.bridgingNews.action.service.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.service.adapter.ServiceChildPagerAdapter
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.service.ServiceColumn
import kotlinx.android.synthetic.main.activity_service_child_column_list.*

/**
 * 公共服务 栏目内容
 */
class ServiceChildColumnListActivity : MBaseVmActivity<MBaseViewModel>(),
    ViewPager.OnPageChangeListener,
    OnTabSelectListener{

    private var mServiceChildPagerAdapter: ServiceChildPagerAdapter? = null
    // Index of the tab shown first, taken from the intent, with 0 as the default.
    private var pos = 0
    private var mServiceColumns = ArrayList<ServiceColumn>()
    private var title = ""

    companion object {
        /**
         * The extra keys written here are the ones initView reads back.
         */
        fun launch(
            context: Context,
            serviceColumns: ArrayList<ServiceColumn>,
            title: String,
            pos: Int) {
            val intent = Intent(context, ServiceChildColumnListActivity::class.java)
            intent.putParcelableArrayListExtra("service_columns", serviceColumns)
            intent.putExtra("title", title)
            intent.putExtra("position", pos)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mServiceColumns = intent.getParcelableArrayListExtra<ServiceColumn>("service_columns") as ArrayList<ServiceColumn>
        title = intent.getStringExtra("title") ?: ""
        pos = intent.getIntExtra("position", 0)
        setMyTitle(title, false)
        initAdapter()
    }

    private fun initAdapter() {
        mServiceChildPagerAdapter = ServiceChildPagerAdapter(supportFragmentManager, title)
        // The column list is assigned before the adapter is attached to view_pager, because the
        // pager asks the adapter for its pages as soon as the adapter is set.
        mServiceChildPagerAdapter?.mServiceColumns = mServiceColumns
        view_pager.adapter = mServiceChildPagerAdapter
        view_pager.addOnPageChangeListener(this)
        // The tab strip is bound only after the pager has its adapter, so it can build its tabs
        // from the pages.
        news_sliding_table.setViewPager(view_pager)
        news_sliding_table.setOnTabSelectListener(this)
        // Selecting pos last makes the screen open on the column the caller chose; for example,
        // pos 2 opens the third column.
        news_sliding_table.currentTab = pos
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the btn_blue bar colour is applied again when the user returns
        // to this screen.
        this.showBarColor(R.color.btn_blue)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {

    }

    override fun onTabReselect(position: Int) {
    }

    override fun onTabSelect(position: Int) {
    }

    override fun fetchData() {
    }

    override fun registerDataObserve() {
    }

    // A plain MBaseViewModel is enough because fetchData and registerDataObserve do nothing here.
    override fun initViewModel(): MBaseViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MBaseViewModel::class.java)
    }

    override fun getContentLayoutId() = R.layout.activity_service_child_column_list
}
