/*
 * Keeps the news column list in memory and in MMKV as JSON, and exposes the subscribed part
 * through allChannel. isShow acts as a state code: 1 is the pinned group, 3 is shown, and 2 is the
 * "more" pool. saveServer recodes and filters a server list, merges it with the stored list, and
 * hands the result to save. save persists the list and can refresh allChannel. contrastSave
 * regroups a list already in these codes, and the init block reloads the stored list when the
 * instance is created.
 */
package info.fenridor.bridgingNews.action.news.ui.extra

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import info.fenridor.bridgingNews.data.bean.news.NewsColumn
import info.fenridor.bridgingNews.utils.MMKVUtil
import java.util.Collections

/**
 * 将现在的数据存储一份，并与服务器的进行对比，
 * 本app的数据更新策略
 * 首先，每次相应服务器内容时，取出本地存储数据与服务器进行比较，
 * 再将更新后的结果 按顺序排列
 */
class ChannelHandler {
    private val localColumn  = arrayListOf<NewsColumn>()

    /**获取新闻里面所有业务栏目 监听其变化**/
    val allChannel = MutableLiveData<java.util.ArrayList<NewsColumn>>(
    )

    /**获取当前新闻栏目 监听其变化**/
    val currentChannel = MutableLiveData<NewsColumn>()

    fun saveServer(data: java.util.ArrayList<NewsColumn>) {
        data.forEach {
            // Server code 0 becomes 3 and code 1 becomes 2, while 2 and any other value stay as
            // they are. After this step, only the injected entry below carries 1.
            when (it.isShow) {
                0 -> it.isShow = 3//显示
                1 -> it.isShow = 2 //未订阅更多频道
                2 -> it.isShow //本地隐藏
            }
        }
        data.add(0, NewsColumn().apply {
            columnId = ""
            name = "Top News"
            isShow = 1
            appInfoId = "572"
        })
        // An explicit iterator is used so columns can be removed during the walk. Every column
        // whose appColumnType is "2" is dropped.
        val iterator = data.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().appColumnType == "2")
                iterator.remove()
        }
        save(data.compareWithServer(), true)
    }

    /**与服务器进行比较**/
    private fun List<NewsColumn>.compareWithServer(): List<NewsColumn> {
        var displayFirst:List<NewsColumn>  = this.filter { newsColumn -> newsColumn.isShow == 1 }.toMutableList()
        var displayColumn:MutableList<NewsColumn> = this.filter { newsColumn -> newsColumn.isShow != 1 }.toMutableList()
        var moreColumn  = localColumn.filter { newsColumn -> newsColumn.isShow != 1 }
        // The merge runs only if a stored column has a nonzero index. With an empty or
        // never-ordered store, the server order is kept.
        if (localColumn.firstOrNull { newsColumn -> newsColumn.index != 0 } != null) {
            val tempList = arrayListOf<NewsColumn>()
            var index = 0
            // A server column whose columnId matches a stored non-pinned column takes over its
            // index and isShow, so user choices survive. An unmatched column gets its server
            // position, and that count includes the matched columns.
            displayColumn.forEach {
                var isNewAdd = true
                moreColumn.forEach { c ->
                    if (it.columnId == c.columnId) {
                        it.index = c.index
                        it.isShow = c.isShow
                        isNewAdd = false
                    }
                }
                if (isNewAdd) {
                    it.index = index
                    tempList.add(it)
                }
                index++
            }
            // Example: server [A,B,C], stored C=0 and A=1, and B is new with index 1. Sorting
            // gives [C,A,B], removing B gives [C,A], and inserting B at 1 gives [C,B,A].
            displayColumn.sortWith(Comparator { c1, c2 -> c1.index - c2.index })// 先通过打乱的顺序排序
            displayColumn.removeAll(tempList)//删除当前内容
            tempList.forEach {
                // An index past the current size appends the column instead.
                if (it.index < displayColumn.size) {
                    displayColumn.add(it.index, it)

                } else {
                    displayColumn.add(it)
                }
            }
            // Indexes are renumbered from 0 so they stay contiguous for later sorting.
            var order = 0
            displayColumn.forEach {
                it.index = order
                order++
            }
        }
        return  arrayListOf<NewsColumn>().apply { addAll(displayFirst);addAll(displayColumn) }
    }

    /**
     * 保存到本地存储，isLive 为 true 时同时刷新订阅栏目
     */
    fun save(data: List<NewsColumn>?,isLive:Boolean = false) {
        // A null list changes nothing, neither memory nor storage.
        data?.let {
            localColumn.clear()
            localColumn.addAll(it)
            MMKVUtil.removeKey(KEY_CHANNEL_LIST)
            MMKVUtil.putValue(KEY_CHANNEL_LIST, GsonUtils.toJson(it))
            if(isLive){
                // Assigning value on MutableLiveData must happen on the main thread.
                allChannel.value = subscribedChannel()
            }
        }
    }

    /**本地所有新闻与服务器端新闻进行比较完成后保存**/
    fun contrastSave(data: List<NewsColumn>?) {
        data?.let {
            save(contrast(it),true)


        }
    }

    /**本地所有新闻与服务器端新闻进行比较**/
    fun contrast(t: List<NewsColumn>): List<NewsColumn> {

        // Columns with an isShow outside 1, 2 and 3 are dropped. The 3 and 2 groups get their list
        // position as index, so the following sorts keep that order.
        var displayColumn = t.filter { newsColumn -> newsColumn.isShow == 1 }
        var displayFirst: List<NewsColumn> = t.filter { newsColumn -> newsColumn.isShow == 3 }
        var moreColumn = t.filter { newsColumn -> newsColumn.isShow == 2 }

        displayFirst.forEachIndexed { index, newsColumn ->
            newsColumn.index = index
        }
        moreColumn.forEachIndexed { index, newsColumn ->
            newsColumn.index = index
        }
        Collections.sort(displayFirst) { c1, c2 -> c1.index - c2.index }
        Collections.sort(moreColumn) { c1, c2 -> c1.index - c2.index }
        //构建当前的数据 本地显示数据  所有未在服务器的数据 更多
        val temp = arrayListOf<NewsColumn>()
        temp.addAll(displayColumn)
        temp.addAll(displayFirst)
        temp.addAll(moreColumn)
        return temp
    }

    /**获取当前本地存储的对象 并根据索引值排序**/
    fun subscribedChannel(): ArrayList<NewsColumn> {
        // The index of the stored shown columns is rewritten to their position. Pinned columns
        // come first.
        val fixChannel = localColumn.filter { newsColumn -> newsColumn.isShow == 1 }
        val filtered = localColumn.filter { newsColumn -> newsColumn.isShow == 3 }
        filtered.forEachIndexed { index, newsColumn -> newsColumn.index = index }
        Collections.sort(filtered) { c1, c2 -> c1.index - c2.index }
        val list = arrayListOf<NewsColumn>()
        list.addAll(fixChannel)
        list.addAll(filtered)
        return list
    }

    /**
     * Returns the pool in stored index order. The stored index is not rewritten here.
     */
    fun moreChannel(): List<NewsColumn> {
        return localColumn.filter { newsColumn ->
            newsColumn.isShow ==2
        }.sortedBy { newsColumn ->
            newsColumn.index }
    }

    companion object {
         var columnHandler: ChannelHandler? = null
        const val KEY_CHANNEL_LIST = "key_channel_list"

        /**
         * The instance is created on first access and reused afterwards.
         */
        val handler:ChannelHandler
            get() {
                if(columnHandler == null){
                    columnHandler = ChannelHandler()
                }
                return  columnHandler!!
            }
    }


    init {
        // An empty stored string leaves localColumn empty.
        val data: String = MMKVUtil.getString(KEY_CHANNEL_LIST)
        if (!TextUtils.isEmpty(data)) {
            localColumn.addAll(GsonUtils.fromJson(data, object : TypeToken<List<NewsColumn?>>() {}.type))
        }
        Logger.d("栏目 --->$localColumn ---> 本地存储" )
    }

}
