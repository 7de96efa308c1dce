/*
 * Wraps ServiceApi for search, question-and-answer and news-column calls. Each method turns its
 * sorted map into a request body through signAndRequest and passes that body to the matching API
 * call. A null service or a null response shows up to the caller as null.
 */
package info.fenridor.bridgingNews.repository

import com.lorsanix.mvvmlib.bean.BaseResponse
import com.lorsanix.mvvmlib.net.NetManager
import info.fenridor.bridgingNews.data.api.ServiceApi
import info.fenridor.bridgingNews.data.bean.news.NewsListData
import info.fenridor.bridgingNews.data.bean.news.search.NewsSearchBean
import info.fenridor.bridgingNews.data.bean.service.QueAnsInfoList
import info.fenridor.bridgingNews.data.bean.service.ServiceColumn
import java.util.SortedMap

class ServiceRepository : BaseRepository(){
    /**
     * The service is created once per instance. It is nullable, so every call below is skipped
     * when it is missing.
     */
    private val serviceApi: ServiceApi? = NetManager.get().createService(ServiceApi::class.java)

    suspend fun serviceSearchUserSprint(map: SortedMap<String, out Any?>)
            : BaseResponse<List<NewsSearchBean>>? = signAndRequest(map) {
        // Here it is the RequestBody built from map, not the map itself.
        serviceApi?.serviceSearchUserSprint(it)
    }

    suspend fun selectLinkQueAns(map: SortedMap<String, out Any?>)
            : BaseResponse<List<QueAnsInfoList>>? = signAndRequest(map) {
        serviceApi?.selectLinkQueAns(it)
    }

    suspend fun ask(map: SortedMap<String, out Any?>)
            : BaseResponse<List<QueAnsInfoList>>? = signAndRequest(map) {
        // The name of the map's keys stays with the caller, and nothing in this class checks them.
        serviceApi?.ask(it)
    }

    suspend fun serviceGetNewsColumn(map: SortedMap<String, out Any?>)
            : BaseResponse<List<ServiceColumn>>? = signAndRequest(map) {
        serviceApi?.serviceGetNewsColumn(it)
    }

    suspend fun serviceGetNewsColumnData(map: SortedMap<String, out Any?>)
            : BaseResponse<List<NewsListData>>? = signAndRequest(map) {
        // The sorted map keeps key order stable, so the same parameters always produce the same
        // body content.
        serviceApi?.serviceGetNewsColumnData(it)
    }
}
