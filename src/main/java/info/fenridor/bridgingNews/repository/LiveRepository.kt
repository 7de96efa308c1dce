/*
 * Wraps LiveApi for the live-video screens, and each call is a suspend pass-through. Unlike
 * ServiceRepository, it hands the sorted parameter map straight to the API and does not build a
 * request body through signAndRequest.
 */
package info.fenridor.bridgingNews.repository

import com.lorsanix.mvvmlib.bean.BaseResponse
import com.lorsanix.mvvmlib.net.NetManager
import info.fenridor.bridgingNews.data.api.LiveApi
import info.fenridor.bridgingNews.data.bean.video.ColBean
import info.fenridor.bridgingNews.data.bean.video.LiveDetailsBean
import info.fenridor.bridgingNews.data.bean.video.LiveListBean
import info.fenridor.bridgingNews.data.bean.video.LivePushBean
import java.util.SortedMap

class LiveRepository : BaseRepository() {

    /**
     * The service is created once per repository instance. While it is null, every method here
     * returns null instead of calling out.
     */
    private val liveApi: LiveApi? = NetManager.get().createService(LiveApi::class.java)

    suspend fun getLiveList(map: SortedMap<String, out Any?>)
            : BaseResponse<List<LiveListBean>>? = liveApi?.getLiveList(map)

    suspend fun getLiveColList(map: SortedMap<String, out Any?>)
            : BaseResponse<List<ColBean>>? = liveApi?.getLiveColList(map)

    suspend fun getLiveDetails(map: SortedMap<String, out Any?>)
            : BaseResponse<LiveDetailsBean>? = liveApi?.getLiveDetails(map)

    suspend fun getLiveComments(map: SortedMap<String, out Any?>)
            : BaseResponse<List<LivePushBean>>? = liveApi?.getLiveComments(map)

    suspend fun getCompereSays(map: SortedMap<String, out Any?>)
            : BaseResponse<List<LivePushBean>>? = liveApi?.getCompereSays(map)

    /**
     * The result is typed Any, so callers can only rely on the BaseResponse wrapper and not on any
     * payload shape.
     */
    suspend fun createComments(map: SortedMap<String, out Any?>)
            : BaseResponse<Any>? = liveApi?.createComments(map)
}
