/*
 * Declares the suspend Retrofit calls behind news reading: style models and their configs,
 * channels, columns and their items, article details, adverts, special topics, comments, likes,
 * favorites, browse history, search, read or share counts, and start-up, version and device data.
 * Most are POSTs to /activities paths with a RequestBody the caller builds; the GET calls and the
 * form post to /log_api instead carry a urlname header, which Retrofit sends as an ordinary
 * request header and this interface does not act on. Write calls decode their data as Any or
 * List<Any>, so only the wrapper fields are typed.
 */
package info.fenridor.bridgingNews.data.api

import com.lorsanix.mvvmlib.bean.BaseResponse
import info.fenridor.bridgingNews.data.bean.Advert
import info.fenridor.bridgingNews.data.bean.comment.CommentBean
import info.fenridor.bridgingNews.data.bean.me.NewsRecordBean
import info.fenridor.bridgingNews.data.bean.me.NewsSaveBean
import info.fenridor.bridgingNews.data.bean.news.InitData
import info.fenridor.bridgingNews.data.bean.news.ModelsBean
import info.fenridor.bridgingNews.data.bean.news.ModelsDataBean
import info.fenridor.bridgingNews.data.bean.news.NewsColumn
import info.fenridor.bridgingNews.data.bean.news.NewsDetails
import info.fenridor.bridgingNews.data.bean.news.NewsListData
import info.fenridor.bridgingNews.data.bean.news.VersionBean
import info.fenridor.bridgingNews.data.bean.news.search.NewsSearchBean
import info.fenridor.bridgingNews.data.bean.news.special.Rotation
import info.fenridor.bridgingNews.data.bean.news.special.SpecialBean
import info.fenridor.bridgingNews.data.bean.news.special.SpecialContentBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface NewsApi {
    @POST("/activities/appStyleModel/getAppStyleModels")
    suspend fun getAppStyleModels(@Body requestBody: RequestBody): BaseResponse<List<ModelsBean>>

    @POST("/activities/appModelConfig/getConfigsByStyleModelId")
    suspend fun getConfigsByStyleModelId(@Body requestBody: RequestBody): BaseResponse<List<ModelsDataBean>>

    /**
     * getNewsChannelData and getNewsColumnData both decode into List<NewsListData>, so channel and
     * column feeds share one item type.
     */
    @POST("/activities/newNews/getNewsChannelData")
    suspend fun getNewsChannelData(@Body requestBody: RequestBody): BaseResponse<List<NewsListData>>

    /**
     * ServiceApi.serviceGetNewsColumn posts to this same path but decodes the reply as
     * ServiceColumn, so a change to this response touches both beans.
     */
    @POST("/activities/newNews/getNewsColumn")
    suspend fun getNewsColumn(@Body requestBody: RequestBody): BaseResponse<List<NewsColumn>>

    @POST("/activities/newNews/getNewsColumnData")
    suspend fun getNewsColumnData(@Body requestBody: RequestBody): BaseResponse<List<NewsListData>>

    @POST("/activities/newNews/getNewsDetailData")
    suspend fun getNewsDetailData(@Body requestBody: RequestBody): BaseResponse<List<NewsDetails>>

    @POST("/activities/advert/selectAdvert")
    suspend fun selectAdvert(@Body requestBody: RequestBody): BaseResponse<List<Advert>>

    @POST("/activities/appSpecial/selectByAppSpecialDetail")
    suspend fun selectByAppSpecialDetail(@Body requestBody: RequestBody): BaseResponse<List<SpecialBean>>//专题详情

    /**
     * selectByAppSpecial maps to the selectByAppSpecialPage path and returns Rotation items, not
     * the SpecialBean used by the detail call above it.
     */
    @POST("/activities/appSpecial/selectByAppSpecialPage")
    suspend fun selectByAppSpecial(@Body requestBody: RequestBody): BaseResponse<List<Rotation>>//专题轮播图

    @POST("/activities/appSpecial/shareAppSpecial")
    suspend fun shareAppSpecial(@Body requestBody: RequestBody): BaseResponse<Any>//专题--转发之后添加次数

    @POST("/activities/appSpecial/selectAppSpecialColunmInfo")
    suspend fun selectAppSpecialContentMidByParam(@Body requestBody: RequestBody): BaseResponse<List<SpecialContentBean>>//专题内容


    /**
     * CommentBean is the item type for comments on both news details and special topic details.
     */
    @POST("/activities/activities/getNewsComments")
    suspend fun getNewsComments(@Body requestBody: RequestBody): BaseResponse<List<CommentBean>>//新闻详情--专题详情详情评论列表


    @POST("/activities/userBrowse/selectNewUserBrowseByParam") //我的---浏览记录
    suspend fun hirstoryList(@Body requestBody: RequestBody): BaseResponse<List<NewsRecordBean>>//我的列表

    @POST("/activities/userBrowse/delUserBrowser") //我的--浏览记录--删除单条新闻
    suspend fun delHirstoryList(@Body requestBody: RequestBody): BaseResponse<Any>


    @POST("/activities/newNews/addReadOrShareNum")
    suspend fun addNewsReadOrShare(@Body requestBody: RequestBody): BaseResponse<Any>//阅读次数统计

    @POST("/activities/my_al/my/seachUserFavContent")//我的--收藏列表
    suspend fun seachUserFavContent(@Body requestBody: RequestBody): BaseResponse<List<NewsSaveBean>>

    /**
     * Both this single delete and the batch delete below return List<Any>, while delHirstoryList
     * returns a bare Any.
     */
    @POST("/activities/my_al/my/delUserFavorites")//我的--收藏列表--删除单条新闻
    suspend fun delUserFavorites(@Body requestBody: RequestBody): BaseResponse<List<Any>>


    @POST("/activities/my_al/my/delUserFavoritesList")//我的--收藏列表--删除多条新闻
    suspend fun delUserFavoritesLList(@Body requestBody: RequestBody): BaseResponse<List<Any>>

    @FormUrlEncoded
    @POST("/log_api/checkLogByAppname")
    @Headers("urlname:check", "Content-Type:application/x-www-form-urlencoded;charset=utf-8")
    suspend fun checkLogByAppname(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<Any>

    /**
     * ServiceApi.serviceSearchUserSprint hits this same search path and decodes into the same
     * NewsSearchBean list.
     */
    @POST("/activities/search/searchUserSprint")
    suspend fun searchUserSprint(@Body requestBody: RequestBody): BaseResponse<List<NewsSearchBean>>

    @POST("/activities/activities/addNewsComment")
    suspend fun addNewsComment(@Body requestBody: RequestBody): BaseResponse<List<Any>> //发送评论

    @POST("/activities/my_al/my/addCollectNews")  //我的--添加收藏
    suspend fun addCollectNews(@Body requestBody: RequestBody): BaseResponse<List<Any>>

    @POST("/activities/activities/commentLike") //点赞
    suspend fun commentLike(@Body requestBody: RequestBody): BaseResponse<List<Any>>


    /*初始化*/
    @GET("https://news-app.example/app/init.json")
    @Headers("urlname:init")
    suspend fun getInitJson(): BaseResponse<InitData>

    /**
     * getVersionData and getDeviceMid take no arguments and are GETs with the live header;
     * getDeviceMid's data is a plain Int rather than a bean.
     */
    @GET("/v1/live/version")
    @Headers("urlname:live")
    suspend fun getVersionData(): BaseResponse<VersionBean>

    @GET("/v1/device/mid")
    @Headers("urlname:live")
    suspend fun getDeviceMid(): BaseResponse<Int>

}
