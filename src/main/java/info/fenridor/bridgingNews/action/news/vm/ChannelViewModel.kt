/*
 * Loads the news column list for an app and publishes it through mNewsColumns. getNewsColumn
 * builds a sorted parameter map and passes the repository call to the base loadData. A successful
 * result is written to the LiveData, and an error goes to handleError tagged "getNewsColumn".
 */
package info.fenridor.bridgingNews.action.news.vm

import androidx.lifecycle.MutableLiveData
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.news.NewsColumn
import info.fenridor.bridgingNews.repository.NewsRepository

/*
* 新闻字段
*
* */
class ChannelViewModel : MBaseViewModel() {
    private val newsRepository: NewsRepository = NewsRepository()
    var mNewsColumns = MutableLiveData<List<NewsColumn>>()

    fun getNewsColumn(appInfoId: String = "572") {
        // sortedMapOf orders the keys alphabetically, not in the order they are inserted.
        val map = sortedMapOf<String, Any>().apply {
            this["appInfoId"] = appInfoId
            this["languageType"] = 0  //0：中文，1：英文,2 繁体
            this["ifShowApp"] = 1    //1：app展示；2短信展示
        }
        loadData(
            block = { newsRepository.getNewsColumn(map) },
            onSuccess = { mNewsColumns.value = it.data },
            onError = { it.handleError("getNewsColumn") },
            tag = "getNewsColumn"
        )

    }
}
