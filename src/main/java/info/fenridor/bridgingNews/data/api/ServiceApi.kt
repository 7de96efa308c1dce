/*
 * Declares suspend Retrofit calls, each posting a RequestBody the caller builds, for question
 * answering at the userFeedbackServer aiml endpoints and for news columns, column items and search
 * under /activities.
 */
package info.fenridor.bridgingNews.data.api

import com.lorsanix.mvvmlib.bean.BaseResponse
import info.fenridor.bridgingNews.data.bean.news.NewsListData
import info.fenridor.bridgingNews.data.bean.news.search.NewsSearchBean
import info.fenridor.bridgingNews.data.bean.service.QueAnsInfoList
import info.fenridor.bridgingNews.data.bean.service.ServiceColumn
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ServiceApi {
    /**
     * ask and selectLinkQueAns both decode into List<QueAnsInfoList>, so the two replies share one
     * shape.
     */
    @POST("/userFeedbackServer/api/aiml/ask")
    suspend fun ask(@Body requestBody: RequestBody): BaseResponse<List<QueAnsInfoList>>

    @POST("/userFeedbackServer/api/aiml/selectLinkQueAns")
    suspend fun selectLinkQueAns(@Body requestBody: RequestBody): BaseResponse<List<QueAnsInfoList>>

    /**
     * Same path as NewsApi.getNewsColumn, but the reply is decoded as ServiceColumn instead of
     * NewsColumn.
     */
    @POST("/activities/newNews/getNewsColumn")
    suspend fun serviceGetNewsColumn(@Body requestBody: RequestBody): BaseResponse<List<ServiceColumn>>

    /**
     * Same path and result type as NewsApi.getNewsColumnData, declared on this interface as well.
     */
    @POST("/activities/newNews/getNewsColumnData")
    suspend fun serviceGetNewsColumnData(@Body requestBody: RequestBody): BaseResponse<List<NewsListData>>

    @POST("/activities/search/searchUserSprint")
    suspend fun serviceSearchUserSprint(@Body requestBody: RequestBody): BaseResponse<List<NewsSearchBean>>
}
