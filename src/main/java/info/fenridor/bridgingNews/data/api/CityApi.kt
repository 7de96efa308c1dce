/*
 * Declares the suspend Retrofit calls for subscription numbers, their types and classifications,
 * user follows, country and province lookups, and the news feed of a number. Every call is a POST
 * whose payload is a RequestBody the caller builds, so the caller owns the field names and
 * encoding; the converter turns each reply into a BaseResponse with the listed data type. Each
 * path starts with a slash, so Retrofit resolves it against the host of the base URL and drops any
 * path the base URL has.
 */
package info.fenridor.bridgingNews.data.api

import com.lorsanix.mvvmlib.bean.BaseResponse
import info.fenridor.bridgingNews.data.bean.city.CityNumType
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.data.bean.city.ClassifyBean
import info.fenridor.bridgingNews.data.bean.city.CountryType
import info.fenridor.bridgingNews.data.bean.city.FollowCityNumber
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.data.bean.news.UselessListData
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface CityApi {

    /**
     * getAllCityNum, getCityNumberInfo and selectStateById all decode into List<CityNumberInfo>
     * from three different paths, so a change to that bean affects all three replies.
     */
    @POST("/activities/SubscribeNum/selectByParam")
    suspend fun getAllCityNum(@Body requestBody: RequestBody): BaseResponse<List<CityNumberInfo>>

    @POST("/activities/entertype/selectByParam")
    suspend fun getCityNumType(@Body requestBody: RequestBody): BaseResponse<List<CityNumType>>

    @POST("/activities/SubscribeNum/selectById")
    suspend fun getCityNumberInfo(@Body requestBody: RequestBody): BaseResponse<List<CityNumberInfo>>

    @POST("/activities/SubscribeUser/addSubscribeUser")
    suspend fun followCityNumber(@Body requestBody: RequestBody): BaseResponse<Any>

    /**
     * followAdd posts to the same path as followCityNumber with the same parameter and return
     * type, so the two declarations send identical requests.
     */
    @POST("/activities/SubscribeUser/addSubscribeUser")
    suspend fun followAdd(@Body requestBody: RequestBody): BaseResponse<Any>

    @POST("/activities/SubscribeNum/selectAllIdByAppInfoId")
    suspend fun selectAllCityNumberIdByAppInfoId(@Body requestBody: RequestBody): BaseResponse<List<String>>

    @POST("/activities/SubscribeUser/selectByParam")
    suspend fun getUserFollowedCityNumber(@Body requestBody: RequestBody): BaseResponse<List<FollowCityNumber>>

    @POST("/activities/SubscribeType/selectByParam")
    suspend fun getCityNumberClassify(@Body requestBody: RequestBody): BaseResponse<List<ClassifyBean>>

    @POST("/activities/SubscribeNum/selectAllByParam")
    suspend fun selectStateById(@Body requestBody: RequestBody): BaseResponse<List<CityNumberInfo>>

    @POST("/activities/newNews/getNewsColumnDataForSub")
    suspend fun getNewsByCityNumber(@Body requestBody: RequestBody): BaseResponse<List<UselessListData<News>>>

    /**
     * followCancel, addSubscribeNum and both follow calls decode their data as Any, so only the
     * BaseResponse wrapper fields are typed.
     */
    @POST("/activities/SubscribeUser/cancelSubscribe")
    suspend fun followCancel(@Body requestBody: RequestBody): BaseResponse<Any>

    @POST("/activities/SubscribeNum/addSubscribeNum")
    suspend fun addSubscribeNum(@Body requestBody: RequestBody): BaseResponse<Any>

    /**
     * getCountry and getProvinceById share the CountryType bean, so countries and provinces are
     * parsed into one shape.
     */
    @POST("/activities/regionGlobal/getCountry")
    suspend fun getCountry(@Body requestBody: RequestBody):BaseResponse<List<CountryType>>

    @POST("/activities/regionGlobal/getProvinceById")
    suspend fun getProvinceById(@Body requestBody: RequestBody):BaseResponse<List<CountryType>>


}
