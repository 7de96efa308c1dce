/*
 * Each public method of this view model builds a sorted parameter map and passes three lambdas to
 * the inherited loadData: a repository request, a success callback and a failure callback. The
 * success callback stores result.data in one of the LiveData fields, which observers read.
 * Failures go to handleError, tagged with the method's own name. serviceFirstGetNewsColumn and
 * serviceGetNewsColumn send identical parameters but fill different fields, so their results
 * arrive separately.
 */
package info.fenridor.bridgingNews.action.service.vm

import androidx.lifecycle.MutableLiveData

import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.news.NewsListData
import info.fenridor.bridgingNews.data.bean.news.search.NewsSearchBean
import info.fenridor.bridgingNews.data.bean.service.QueAnsInfoList
import info.fenridor.bridgingNews.data.bean.service.ServiceColumn
import info.fenridor.bridgingNews.repository.ServiceRepository

/**
 * Only mutates its LiveData fields through the success callbacks, and each of those callbacks
 * writes only its own field.
 */
class ServiceViewModel : MBaseViewModel() {
    private val serviceRepository = ServiceRepository()
    /**
     * Holds search results. A later search page replaces this list instead of adding to it.
     */
    var mNewsSearchBeans = MutableLiveData<List<NewsSearchBean>>()
    var mQueAnsInfoList = MutableLiveData<List<QueAnsInfoList>>()
    var mAskList = MutableLiveData<List<QueAnsInfoList>>()
    var mFirstServiceColumns = MutableLiveData<List<ServiceColumn>>()
    var mServiceColumns = MutableLiveData<List<ServiceColumn>>()
    var mNewsListDatas = MutableLiveData<List<NewsListData>>()

    /**
     * keyword	String	搜索关键词
     * loginUserId	String	登录用户Id
     * pageSize	int	每页显示的记录条数
     * pageNum	int	当前页码
     * appInfoId	String	应用id
     */
    fun serviceSearchUserSprint(
        keyword: String,
        loginUserId: String,
        pageSize: Int = 10,
        pageNum: Int,
        appInfoId: String = "572"
    ) {
        // sortedMapOf orders the keys alphabetically (appInfoId, keyword, loginUserId, pageNum,
        // pageSize). The values mix String and Int, so the map's value type is widened.
        val params = sortedMapOf(
            "keyword" to keyword,
            "loginUserId" to loginUserId,
            "pageSize" to pageSize,
            "pageNum" to pageNum,
            "appInfoId" to appInfoId
        )
        // After the three lambdas, loadData also receives null, false and a tag that matches
        // handleError's tag.
        loadData({
            serviceRepository.serviceSearchUserSprint(params)
        }, { result ->
            mNewsSearchBeans.value = result.data
        },
        { e -> //失败回调
            handleError(e, "serviceSearchUserSprint")
        }, null, false, "serviceSearchUserSprint")
    }

    /**
     * Fills mQueAnsInfoList, whose element type is the same as mAskList's, although the two fields
     * stay separate.
     */
    fun selectLinkQueAns(talk: String, productCode: String = "T1") {
        val params = sortedMapOf("talk" to talk, "productCode" to productCode)
        loadData({
            serviceRepository.selectLinkQueAns(params)
        }, { result ->
            mQueAnsInfoList.value = result.data
        },
        { e -> //失败回调
            handleError(e, "selectLinkQueAns")
        }, null, false, "selectLinkQueAns")
    }

    /**
     * chatId and productCode have defaults, so callers must pass talk by name when they skip
     * chatId.
     */
    fun ask(userId: String, qaUuid: String, chatId: String = "312", talk: String, productCode: String = "T1") {
        val params = sortedMapOf(
            "userId" to userId,
            "qaUuid" to qaUuid,
            "chatId" to chatId,
            "talk" to talk,
            "productCode" to productCode
        )
        loadData({
            serviceRepository.ask(params)
        }, { result ->
            mAskList.value = result.data
        },
        { e -> //失败回调
            handleError(e, "ask")
        }, null, false, "ask")
    }

    fun serviceFirstGetNewsColumn(appInfoId: String = "578") {
        // languageType and ifShowApp are fixed to 0 and 1 and cannot be changed by the caller.
        val params = sortedMapOf("appInfoId" to appInfoId, "languageType" to 0, "ifShowApp" to 1)

        loadData({
            serviceRepository.serviceGetNewsColumn(params)
        }, { result ->
            mFirstServiceColumns.value = result.data
        },
        { e -> //失败回调
            handleError(e, "serviceFirstGetNewsColumn")
        }, null, false, "serviceFirstGetNewsColumn")
    }

    fun serviceGetNewsColumn(appInfoId: String = "578") {
        val params = sortedMapOf("appInfoId" to appInfoId, "languageType" to 0, "ifShowApp" to 1)

        loadData({
            serviceRepository.serviceGetNewsColumn(params)
        }, { result ->
            mServiceColumns.value = result.data
        },
        { e -> //失败回调
            handleError(e, "serviceGetNewsColumn")
        }, null, false, "serviceGetNewsColumn")
    }

    /**
     * pageNum has no default, so each call must name the page. pageSize falls back to 10.
     */
    fun serviceGetNewsColumnData(
        columnId: String,
        pageNum: Int,
        pageSize: Int = 10,
        appInfoId: String = "572"
    ) {
        val params = sortedMapOf(
            "columnId" to columnId,
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "appInfoId" to appInfoId
        )
        loadData({
            serviceRepository.serviceGetNewsColumnData(params)
        }, { result ->
            mNewsListDatas.value = result.data
        },
        { e -> //失败回调
            handleError(e, "serviceGetNewsColumnData")
        }, null, false, "serviceGetNewsColumnData")
    }
}
