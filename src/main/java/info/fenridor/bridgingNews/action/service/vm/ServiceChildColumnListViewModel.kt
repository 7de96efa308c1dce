/*
 * Loads one page of a news column through ServiceRepository and publishes the resulting list to
 * observers through the mNewsListDatas LiveData. The request goes through the base class's
 * loadData. Failures go to handleError, under the same tag used for the request.
 */
package info.fenridor.bridgingNews.action.service.vm

import androidx.lifecycle.MutableLiveData
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.news.NewsListData
import info.fenridor.bridgingNews.repository.ServiceRepository
import java.util.SortedMap

class ServiceChildColumnListViewModel : MBaseViewModel() {

    private val serviceRepository = ServiceRepository()

    var mNewsListDatas: MutableLiveData<List<NewsListData>> = MutableLiveData()

    /**
     * 获取栏目列表数据
     */
    fun serviceGetNewsColumnData(
        columnId: String,
        pageNum: Int,
        pageSize: Int = 10,
        appInfoId: String = "572"
    ) {

        // The keys sit in a sorted map, so they come out in alphabetical order (appInfoId,
        // columnId, pageNum, pageSize), whatever order they are written in here.
        val map: SortedMap<String, Any> = sortedMapOf(
            "columnId" to columnId,
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "appInfoId" to appInfoId
        )
        loadData(
            block = {
                serviceRepository.serviceGetNewsColumnData(map)
            },
            onSuccess = {
                mNewsListDatas.value = it.data
            },
            onError = {
                handleError(it, "serviceGetNewsColumnData")
            },
            tag = "serviceGetNewsColumnData"
        )
    }
}
