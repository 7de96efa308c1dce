/*
 * Hosts one content fragment for a single column inside R.id.container. launch puts the column
 * name, the id and a type into the intent. initView reads them back, sets the title and calls
 * initFragment, which picks the fragment by type and adds it.
 */
package info.fenridor.bridgingNews.action.service.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.ui.fragment.SpecialFragment
import info.fenridor.bridgingNews.action.service.fragment.ServiceChildColumnFragment
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.news.NewsColumn
import info.fenridor.bridgingNews.data.bean.service.ServiceColumn

/**
 * 公共服务的 栏目
 */
class ServiceColumnActivity : MBaseVmActivity<MBaseViewModel>() {

    private var columnId = ""
    private var columnName = ""
    /**
     * A value of 1 selects the service column list, and any other value selects SpecialFragment.
     */
    private var type = 1

    companion object {
        fun launch(context: Context,
                   columnName: String,
                   columnId: String,
                   type: Int = 1) {
            val intent = Intent(context, ServiceColumnActivity::class.java)
            intent.putExtra("column_name", columnName)
            intent.putExtra("column_id", columnId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        columnId = intent.getStringExtra("column_id") ?: ""
        columnName = intent.getStringExtra("column_name") ?: ""
        type = intent.getIntExtra("type", 1)
        setMyTitle(columnName)
        initFragment(type)

    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume rather than only once in initView.
        this.showBarColor(R.color.btn_blue)
    }

    override fun fetchData() {
    }

    override fun registerDataObserve() {
    }

    override fun initViewModel(): MBaseViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MBaseViewModel::class.java)
    }

    private fun initFragment(type: Int) {
        // For example, launch(context, name, id) keeps type 1, so a ServiceColumn built from just
        // the id and the name is shown as position 0 of ServiceChildColumnFragment; type 2 would
        // show SpecialFragment with an empty NewsColumn instead.
        val fragment = if (type == 1) {
            ServiceChildColumnFragment.newInstance(ServiceColumn(columnId = columnId, name = columnName),
                0, columnName)
        } else {
            SpecialFragment.newInstance(NewsColumn(), 0, 1)
        }
        // The fragment is added under the tag "ServiceChildColumnFragment" whichever type was
        // chosen.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.container, fragment, "ServiceChildColumnFragment")
            .commit()
    }

    override fun getContentLayoutId()= R.layout.activity_service_column
}
