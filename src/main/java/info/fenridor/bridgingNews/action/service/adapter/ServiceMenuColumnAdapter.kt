/*
 * Splits a list of service columns into pager pages, each a grid of up to line × num columns.
 * getCount works out the page count from the size captured at construction. getView builds each
 * page as a RecyclerView and fills it by taking columns off the front of the shared list. Tapping
 * a column posts a close event on the live_close_service_column bus channel, then opens either the
 * child column list or the column screen.
 */
package info.fenridor.bridgingNews.action.service.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorsanix.mvvmlib.livedata.LiveDataBus

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.service.ui.ServiceChildColumnListActivity
import info.fenridor.bridgingNews.action.service.ui.ServiceColumnActivity
import info.fenridor.bridgingNews.data.bean.service.ServiceColumn

class ServiceMenuColumnAdapter(
    private val mContext: Context,
    list: MutableList<ServiceColumn>,
    private var line: Int = 1,
    private var num: Int = 4
) : StaticPagerAdapter() {

    private var mList = list
    /**
     * The size is read once here because getView removes entries from mList, which is the caller's
     * list object itself.
     */
    private val size = list.size

    override fun getCount(): Int {
        var numb = 1
        val item = line * num

        if (item > 0) {
            var pages = size / item
            if (pages <= 0) {
                pages = 1
            }

            val mode: Int = size % item
            if (mode > 0) {
                pages++
            }
            if (size >= item) {
                numb = pages
            }
        }

        return numb
    }

    override fun getView(container: ViewGroup, position: Int): View {
        val listData = ArrayList<ServiceColumn>()
        //取出当前页面的数据 剪切操作
        val iterator = mList.iterator()
        while (iterator.hasNext()) {
            val serviceColumnMenu = iterator.next()
            //只能显示num*line个数据
            if (listData.size >= (num * line)) break
            listData.add(serviceColumnMenu)
            iterator.remove()
        }

        val rv = View.inflate(mContext, R.layout.view_service_column_list, null) as RecyclerView
        rv.layoutManager = GridLayoutManager(mContext, num, RecyclerView.VERTICAL, false)
        val adapter = ServiceColumnItemAdapter()
        adapter.setNewData(listData)
        adapter.setOnItemClickListener { adapter, _, position ->
            //通知关闭栏目菜单
            val closeEvent: MutableLiveData<Any>? = LiveDataBus.helper.get("live_close_service_column")
            closeEvent?.value = "live_close_service_column"
            val currentColumn = adapter.getItem(position) as ServiceColumn
            val children = currentColumn.childrenColumn
            // A column with children opens the child list starting at index 0; otherwise the
            // column screen opens with its name and id.
            if (!children.isNullOrEmpty()) {
                ServiceChildColumnListActivity.launch(
                    mContext,
                    children as ArrayList<ServiceColumn>,
                    currentColumn.name ?: "",
                    0
                )
            } else {
                ServiceColumnActivity.launch(
                    mContext,
                    currentColumn.name ?: "",
                    currentColumn.columnId ?: ""
                )
            }
        }
        rv.adapter = adapter

        return rv
    }

}
