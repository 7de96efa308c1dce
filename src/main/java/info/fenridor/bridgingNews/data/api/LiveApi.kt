/*
 * Declares the suspend Retrofit calls for live streams: the list, one stream's detail, its column
 * list, viewer comments, host messages, and posting a comment.
 */
package info.fenridor.bridgingNews.data.api

import com.lorsanix.mvvmlib.bean.BaseResponse
import info.fenridor.bridgingNews.data.bean.video.ColBean
import info.fenridor.bridgingNews.data.bean.video.LiveDetailsBean
import info.fenridor.bridgingNews.data.bean.video.LiveListBean
import info.fenridor.bridgingNews.data.bean.video.LivePushBean
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * All calls carry the urlname:live header and get the repository's SortedMap, so query or form
 * keys go out in key order. Retrofit throws on a null key or value in these maps.
 */
interface LiveApi {

    @GET("/v1/live/list")
    @Headers("urlname:live")
    suspend fun getLiveList(@QueryMap param: Map<String, @JvmSuppressWildcards Any?>):BaseResponse<List<LiveListBean>>

    @GET("/v1/live/detail")
    @Headers("urlname:live")
    suspend fun getLiveDetails(@QueryMap param: Map<String, @JvmSuppressWildcards Any?>):BaseResponse<LiveDetailsBean>

    @FormUrlEncoded
    @POST("/v1/comments/create")
    @Headers("urlname:live")
    suspend fun createComments(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>):BaseResponse<Any>

    /**
     * Comments and host messages decode into the same LivePushBean list, so both replies share one
     * element type.
     */
    @GET("/v1/comments/byLive")
    @Headers("urlname:live")
    suspend fun getLiveComments(@QueryMap param: Map<String, @JvmSuppressWildcards Any?>):BaseResponse<List<LivePushBean>>

    @GET("/v1/compereSays/byLive")
    @Headers("urlname:live")
    suspend fun getCompereSays(@QueryMap param: Map<String, @JvmSuppressWildcards Any?>):BaseResponse<List<LivePushBean>>

    @GET("/v1/live/colList")
    @Headers("urlname:live")
    suspend fun getLiveColList(@QueryMap param: Map<String, @JvmSuppressWildcards Any?>):BaseResponse<List<ColBean>>


}
