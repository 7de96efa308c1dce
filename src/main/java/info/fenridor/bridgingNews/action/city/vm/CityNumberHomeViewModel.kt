/*
 * Loads a city-number profile and its paged news, and merges them into one list of multi-type
 * items posted to newslist. Page 0 fetches the profile for ids, keeps it as head, and then fetches
 * news. Later pages fetch news only. Follow and cancel send subscribeId and userId and discard the
 * success response.
 */
package info.fenridor.bridgingNews.action.city.vm

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.data.bean.city.MultiCityNumberHomeNews
import info.fenridor.bridgingNews.data.bean.me.NewsSaveBean
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.data.bean.news.UselessListData
import info.fenridor.bridgingNews.repository.CityNumberRepository
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import info.fenridor.bridgingNews.utils.UserUtil

class CityNumberHomeViewModel : MBaseViewModel() {

    /**
     * Built from the first profile entry with type 3, and prepended to page 0 only.
     */
    var head: MultiCityNumberHomeNews? = null

    private val repository = CityNumberRepository()

    /**
     * Sent both as the profile id and as individualUserIds for the news query, so it must be set
     * before loadData.
     */
    var ids: String = ""

    val newslist = MutableLiveData<List<MultiCityNumberHomeNews>>()

    fun loadData(page: Int) {

        // Page 0 chains the two requests, so head is set before the news is converted.
        if (page == 0)
            loadData({
                repository.getCityNumberInfo(
                    sortedMapOf(
                        "id" to ids,
                        "userId" to UserUtil.getUserId()
                    )
                )
            }, {
                // If the response data is null, the news request is never made for page 0.
                it.data?.apply {

                    if (isNotEmpty()) {
                        MultiCityNumberHomeNews(3, get(0)).also { head = it }
                    }
                    getNewsList(page)
                }
            })
        else {
            getNewsList(page)
        }
    }

    private fun getNewsList(page: Int) {
        loadData({
            repository.getNewsByCityNumber(
                sortedMapOf(
                    "appInfoId" to "572",
                    "columnId" to "0",
                    "userId" to UserUtil.getUserId(),
                    "individualUserIds" to ids,
                    "pageNum" to page,
                    "pageSize" to 10
                )
            )
        }, {
            coverToNewsList(
                page, it.data
            )
        }, {
            handleError(it, "getNewsList")
        }, tag = "getNewsList")
    }

    private fun coverToNewsList(
        page: Int, news: List<UselessListData<News>>?
    ) {
        // Null or empty news posts an empty list, which on page 0 also leaves out head. For
        // example, page 0 with a total of 25 and 10 items gives head with newsCount 25 followed by
        // 10 news rows.
        val li = ArrayList<MultiCityNumberHomeNews>()
        news?.apply {
            if (isNotEmpty()) {
                if (page == 0) {
                    head?.apply {
                        (data as? CityNumberInfo)?.apply {
                            newsCount = get(0).total
                        }
                        li.add(this)
                    }
                }
                get(0).list.forEach {
                    // Each news item is stored as JSON with its display time string.
                    NewsSaveBean(
                        null, ConvertTimeUtils.getShowTimeStr(it.pubDateTimestamp),
                        GsonUtils.toJson(it)
                    ).also {
                        li.add(
                            MultiCityNumberHomeNews(
                                data = it
                            )
                        )
                    }
                }
            }

        }

        // Replaces the value instead of appending, so observers combine the pages themselves.
        newslist.value = li
    }

    fun followCityNumber(position: Int, id: String) {
        loadData({
            repository.followCityNumber(
                sortedMapOf(
                    "subscribeId" to id, "userId" to UserUtil.getUserId()
                )
            )
        }, {}, {})
    }

    fun followCancel(position: Int, id: String) {
        val map = sortedMapOf(
            "subscribeId" to id, "userId" to UserUtil.getUserId()
        )
        // Only this call reports errors, under the tag followCancel.
        loadData({
            repository.followCancel(map)
        }, {}, onError = { handleError(it, "followCancel") }, tag = "followCancel")
    }
}
