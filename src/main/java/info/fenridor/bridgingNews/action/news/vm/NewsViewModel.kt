/*
 * Fetches the news column list from NewsRepository through loadData and publishes it in
 * mNewsColumns, which observers read once getNewsColumn has been called.
 */
package info.fenridor.bridgingNews.action.news.vm

import androidx.lifecycle.MutableLiveData
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.news.NewsColumn
import info.fenridor.bridgingNews.repository.NewsRepository

class NewsViewModel : MBaseViewModel() {

    private val newsRepository = NewsRepository()

    var mNewsColumns = MutableLiveData<List<NewsColumn>>()

    fun getNewsColumn(appInfoId: String = "572") {
        // sortedMapOf keeps the keys in alphabetical order, and the values mix String and Int.
        val params = sortedMapOf(
            "appInfoId" to appInfoId,
            "languageType" to 0,
            "ifShowApp" to 1
        )

        // If the response data is null, mNewsColumns is set to null rather than to an empty list.
        loadData(
            block = { newsRepository.getNewsColumn(params) },
            onSuccess = { responseBean ->
                // columns of app column type "2" are not shown
                mNewsColumns.value = responseBean.data?.let { columns -> columns.filter { it.appColumnType != "2" } }
            },
            onError = { error -> handleError(error, "getNewsColumn") },
            tag = "getNewsColumn"
        )
    }
}
