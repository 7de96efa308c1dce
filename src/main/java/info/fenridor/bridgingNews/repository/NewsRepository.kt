/*
 * Wraps a NewsApi service in suspend functions for adverts, app setup, columns, news lists,
 * details, comments, favourites, specials, search and read history. Most functions pass their
 * parameter map to signAndRequest, inherited from BaseRepository, with a lambda that calls the
 * matching NewsApi method on whatever value signAndRequest hands it. Four functions skip that step
 * and call the service directly. Every result is a nullable BaseResponse, so callers must handle
 * null as well as the response's own contents.
 */
package info.fenridor.bridgingNews.repository

import com.lorsanix.mvvmlib.bean.BaseResponse
import com.lorsanix.mvvmlib.net.NetManager

import info.fenridor.bridgingNews.data.api.NewsApi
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

import java.util.SortedMap

class NewsRepository : BaseRepository() {

    /**
     * Created once per repository instance from NetManager's shared instance. It is nullable and
     * every use goes through a safe call, so if it is null the direct calls return null and the
     * lambdas given to signAndRequest yield null instead of throwing.
     */
    private val newsApi: NewsApi? = NetManager.get().createService(NewsApi::class.java)

    /**
     * A SortedMap keeps its keys in ascending natural order, so entries put in as "page" then "id"
     * are iterated as "id" then "page" by whatever reads the map.
     */
    suspend fun selectAdvert(map: SortedMap<String, out Any?>): BaseResponse<List<Advert>>? {
        return signAndRequest(map) { newsApi?.selectAdvert(it) }
    }

    /**
     * Takes no parameters and calls the service directly without signAndRequest. getDeviceMid and
     * getVersionData follow the same pattern.
     */
    suspend fun getInitJson():BaseResponse<InitData>?{
        return newsApi?.getInitJson()
    }

    suspend fun getDeviceMid():BaseResponse<Int>?{
        return newsApi?.getDeviceMid()
    }

    suspend fun getVersionData():BaseResponse<VersionBean>?{
        return newsApi?.getVersionData()
    }

    suspend fun getNewsColumn(params: SortedMap<String, out Any?>): BaseResponse<List<NewsColumn>>?{
        return signAndRequest(params) { newsApi?.getNewsColumn(it) }
    }

    suspend fun getAppStyleModels(params: SortedMap<String, out Any?>): BaseResponse<List<ModelsBean>>?{
        return signAndRequest(params) { newsApi?.getAppStyleModels(it) }
    }

    suspend fun getConfigsByStyleModelId(params: SortedMap<String, out Any?>): BaseResponse<List<ModelsDataBean>>?{
        return signAndRequest(params) { newsApi?.getConfigsByStyleModelId(it) }
    }

    suspend fun getNewsChannelData(params: SortedMap<String, out Any?>): BaseResponse<List<NewsListData>>?{
        return signAndRequest(params) { newsApi?.getNewsChannelData(it) }
    }

    suspend fun getNewsColumnData(params: SortedMap<String, out Any?>): BaseResponse<List<NewsListData>>?{
        return signAndRequest(params) { newsApi?.getNewsColumnData(it) }
    }

    suspend fun getNewsDetailData(params: SortedMap<String, out Any?>): BaseResponse<List<NewsDetails>>?{
        return signAndRequest(params) { newsApi?.getNewsDetailData(it) }
    }

    /**
     * Write-style calls such as adding comments, likes and favourites declare
     * BaseResponse<List<Any>>, which leaves any payload untyped for the caller.
     */
    suspend fun addNewsComment(params: SortedMap<String, out Any?>): BaseResponse<List<Any>>?{
        return signAndRequest(params) { newsApi?.addNewsComment(it) }
    }

    suspend fun commentLike(params: SortedMap<String, out Any?>): BaseResponse<List<Any>>?{
        return signAndRequest(params) { newsApi?.commentLike(it) }
    }

    suspend fun addCollectNews(params: SortedMap<String, out Any?>): BaseResponse<List<Any>>?{
        return signAndRequest(params) { newsApi?.addCollectNews(it) }
    }

    suspend fun delUserFavorites(params: SortedMap<String, out Any?>): BaseResponse<List<Any>>?{
        return signAndRequest(params) { newsApi?.delUserFavorites(it) }
    }

    suspend fun delUserFavoritesLList(params: SortedMap<String, out Any?>): BaseResponse<List<Any>>?{
        return signAndRequest(params) { newsApi?.delUserFavoritesLList(it) }
    }

    suspend fun seachUserFavContent(params: SortedMap<String, out Any?>): BaseResponse<List<NewsSaveBean>>?{
        return signAndRequest(params) { newsApi?.seachUserFavContent(it) }
    }

    suspend fun getNewsComments(params: SortedMap<String, out Any?>): BaseResponse<List<CommentBean>>?{
        return signAndRequest(params) { newsApi?.getNewsComments(it) }
    }

    suspend fun selectByAppSpecial(params: SortedMap<String, out Any?>): BaseResponse<List<Rotation>>?{
        return signAndRequest(params) { newsApi?.selectByAppSpecial(it) }
    }

    suspend fun selectAppSpecialContentMidByParam(params: SortedMap<String, out Any?>): BaseResponse<List<SpecialContentBean>>?{
        return signAndRequest(params) { newsApi?.selectAppSpecialContentMidByParam(it) }
    }

    suspend fun searchUserSprint(params: SortedMap<String, out Any?>): BaseResponse<List<NewsSearchBean>>?{
        return signAndRequest(params) { newsApi?.searchUserSprint(it) }
    }

    suspend fun hirstoryList(params: SortedMap<String, out Any?>): BaseResponse<List<NewsRecordBean>>?{
        return signAndRequest(params) { newsApi?.hirstoryList(it) }
    }

    /**
     * Declared as BaseResponse<Any> rather than a list, unlike the favourites delete calls above,
     * so the payload is not bound to a list shape.
     */
    suspend fun delHirstoryList(params: SortedMap<String, out Any?>): BaseResponse<Any>?{
        return signAndRequest(params) { newsApi?.delHirstoryList(it) }
    }

    /**
     * Unlike its neighbours, this function hands the map to the service unchanged, without going
     * through signAndRequest.
     */
    suspend fun checkLogByAppname(params: SortedMap<String, out Any?>): BaseResponse<Any>?{
        return newsApi?.checkLogByAppname(params)
    }

    suspend fun shareAppSpecial(params: SortedMap<String, out Any?>): BaseResponse<Any>?{
        return signAndRequest(params) { newsApi?.shareAppSpecial(it) }
    }

    suspend fun selectByAppSpecialDetail(params: SortedMap<String, out Any?>): BaseResponse<List<SpecialBean>>?{
        return signAndRequest(params) { newsApi?.selectByAppSpecialDetail(it) }
    }

    /**
     * Takes the same signAndRequest path as the others. Its payload is typed Any, so nothing about
     * the payload's shape is checked at compile time.
     */
    suspend fun addNewsReadOrShare(params: SortedMap<String, out Any?>): BaseResponse<Any>?{
        return signAndRequest(params) { newsApi?.addNewsReadOrShare(it) }
    }
}
