/*
 * Fetches city-number, follow, news, country and province data from CityApi for the app's screens.
 * Each suspend method hands its SortedMap of parameters to the inherited signAndRequest, together
 * with a lambda that calls the matching CityApi endpoint, and returns that call's nullable
 * BaseResponse. The only state the methods share is the single cityApi service.
 */
package info.fenridor.bridgingNews.repository

import com.lorsanix.mvvmlib.bean.BaseResponse
import com.lorsanix.mvvmlib.net.NetManager

import info.fenridor.bridgingNews.data.api.CityApi
import info.fenridor.bridgingNews.data.bean.city.CityNumType
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.data.bean.city.ClassifyBean
import info.fenridor.bridgingNews.data.bean.city.CountryType
import info.fenridor.bridgingNews.data.bean.city.FollowCityNumber
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.data.bean.news.UselessListData

import java.util.SortedMap

class CityNumberRepository : BaseRepository() {
    /**
     * The service is created once per repository. Every call on it goes through ?., so if this
     * value were null each lambda would yield null instead of throwing.
     */
    private val cityApi = NetManager.get().createService(CityApi::class.java)

    /**
     * The lambda passes the endpoint the value signAndRequest supplies as it, not the caller's map
     * directly. A SortedMap keeps its keys in natural order, so signAndRequest sees the same key
     * order every time.
     */
    suspend fun getCityNumberClassify(map: SortedMap<String, out Any?>): BaseResponse<List<ClassifyBean>>? =
        signAndRequest(map) { cityApi?.getCityNumberClassify(it) }

    suspend fun getAllCityNum(map: SortedMap<String, out Any?>): BaseResponse<List<CityNumberInfo>>? =
        signAndRequest(map) { cityApi?.getAllCityNum(it) }

    suspend fun followAdd(map: SortedMap<String, out Any?>): BaseResponse<Any>? =
        signAndRequest(map) { cityApi?.followAdd(it) }

    suspend fun followCancel(map: SortedMap<String, out Any?>): BaseResponse<Any>? =
        signAndRequest(map) { cityApi?.followCancel(it) }

    suspend fun selectAllCityNumberIdByAppInfoId(map: SortedMap<String, out Any?>): BaseResponse<List<String>>? =
        signAndRequest(map) { cityApi?.selectAllCityNumberIdByAppInfoId(it) }

    /**
     * Each list element is a UselessListData wrapper holding News items, not a News itself.
     */
    suspend fun getNewsByCityNumber(map: SortedMap<String, out Any?>): BaseResponse<List<UselessListData<News>>>? =
        signAndRequest(map) { cityApi?.getNewsByCityNumber(it) }

    suspend fun getUserFollowedCityNumber(map: SortedMap<String, out Any?>): BaseResponse<List<FollowCityNumber>>? =
        signAndRequest(map) { cityApi?.getUserFollowedCityNumber(it) }

    suspend fun followCityNumber(map: SortedMap<String, out Any?>): BaseResponse<Any>? =
        signAndRequest(map) { cityApi?.followCityNumber(it) }

    suspend fun getCityNumberInfo(map: SortedMap<String, out Any?>): BaseResponse<List<CityNumberInfo>>? =
        signAndRequest(map) { cityApi?.getCityNumberInfo(it) }

    suspend fun getCityNumType(map: SortedMap<String, out Any?>): BaseResponse<List<CityNumType>>? =
        signAndRequest(map) { cityApi?.getCityNumType(it) }

    suspend fun getCountry(map: SortedMap<String, out Any?>): BaseResponse<List<CountryType>>? =
        signAndRequest(map) { cityApi?.getCountry(it) }

    suspend fun getProvinceById(map: SortedMap<String, out Any?>): BaseResponse<List<CountryType>>? =
        signAndRequest(map) { cityApi?.getProvinceById(it) }

    suspend fun addSubscribeNum(map: SortedMap<String, out Any?>): BaseResponse<Any>? =
        signAndRequest(map) { cityApi?.addSubscribeNum(it) }

    /**
     * Shares its CityNumberInfo list type with getAllCityNum and getCityNumberInfo, so the same
     * parsing applies to all three.
     */
    suspend fun selectStateById(map: SortedMap<String, out Any?>): BaseResponse<List<CityNumberInfo>>? =
        signAndRequest(map) { cityApi?.selectStateById(it) }
}
