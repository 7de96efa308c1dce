/*
 * Backs a paged list of city-number news. Loading page 0 first gathers the city-number ids and
 * joins them into a comma string: the user's followed ones for type 0, or every one for the app
 * plus its classify entries for type 1. It then requests news for those ids. Later pages reuse the
 * ids, classify list and follow count stored by the last page-0 load, so page 0 must load first.
 * Like, collect and follow actions report back through operateResult as pipe-separated strings.
 */
package info.fenridor.bridgingNews.action.city.vm

import androidx.lifecycle.MutableLiveData
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.data.bean.city.ClassifyBean
import info.fenridor.bridgingNews.data.bean.city.MultiCityNumberNews
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.data.bean.news.UselessListData
import info.fenridor.bridgingNews.repository.CityNumberRepository
import info.fenridor.bridgingNews.repository.NewsRepository
import info.fenridor.bridgingNews.utils.UserUtil

class CityNumberNewsListViewModel : MBaseViewModel() {
    /**
     * 0：已关注的城市号 1：按应用查询的全部城市号
     */
    var type = 0
    private val repository = CityNumberRepository()
    private val newsApi = NewsRepository()
    private var classifyList = listOf<ClassifyBean>()
    val newsList = MutableLiveData<List<MultiCityNumberNews>>()
    val operateResult = MutableLiveData<String>()
    /**
     * Count of followed city numbers from the last type-0 page-0 load; it only adds a header row
     * when above zero.
     */
    private var followed = 0
    /**
     * Sent as individualUserIds; it stays empty until a page-0 load sets it, and a null response
     * list also yields an empty string.
     */
    private var ids: String = ""
    var cityStateList: MutableLiveData<List<CityNumberInfo>> = MutableLiveData()

    fun loadData(page: Int) {
        // Pages above zero skip the id lookup and page through the ids already stored.
        if (page != 0) {
            getNewsList(page)
            return
        }
        if (type == 1) {
            loadData({
                // The id request runs and stores its result inside the same block, before the
                // classify request; only the classify response reaches the success callback.
                val idResp = repository.selectAllCityNumberIdByAppInfoId(sortedMapOf("appInfoId" to "572"))
                ids = idResp?.data?.joinToString(",") ?: ""
                repository.getCityNumberClassify(sortedMapOf("appInfoId" to "572"))
            }, {
                it.data?.let {
                    classifyList = it
                }
                getNewsList(0)
            }, {
                handleError(it, "SubscribeType/selectByParam")
            })
        }
        if (type == 0) {
            loadData({
                repository.getUserFollowedCityNumber(
                    sortedMapOf(
                        "userId" to UserUtil.userId
                    )
                )
            }, {
                followed = it.data?.size ?: 0
                // For followed entries with subscribeIds 4 and 9, this gives "4,9".
                ids = it.data?.map { it.subscribeId }?.joinToString(",") ?: ""

                getNewsList(0)

            }, {
                handleError(it, "SubscribeUser/selectByParam")
            })
        }
    }

    private fun getNewsList(page: Int) {
        loadData({
            repository.getNewsByCityNumber(
                sortedMapOf(
                    "appInfoId" to "572",
                    "columnId" to "0",
                    "userId" to UserUtil.userId,
                    "individualUserIds" to ids,
                    "pageNum" to page,
                    "pageSize" to 10
                )
            )
        }, {
            // Each page replaces newsList's value rather than appending to it, so observers must
            // merge pages themselves.
            coverToNewsList(page, it.data)
        }, { handleError(it, "newNews/getNewsColumnDataForSub") })
    }

    private fun coverToNewsList(page: Int, newsData: List<UselessListData<News>>?) {
        val list = arrayListOf<MultiCityNumberNews>()
        // Header rows appear only on page 0: code 3 carries the classify list for type 1, and code
        // 2 carries the follow count for type 0.
        if (page == 0 && type == 1 && classifyList.isNotEmpty()) {
            list.add(MultiCityNumberNews(3, classifyList))
        }
        if (page == 0 && type == 0 && followed > 0) {
            list.add(MultiCityNumberNews(2, followed))
        }
        // Only the first element of the response list is read; each of its news items becomes a
        // code-1 row.
        newsData?.firstOrNull()?.list?.forEach {
            list.add(MultiCityNumberNews(1, it))
        }
        newsList.value = list
    }

    fun like(position: Int, data: News) {
        loadData({
            newsApi.commentLike(
                sortedMapOf(
                    "userId" to UserUtil.userId,
                    "likeType" to 2,
                    "likeTypeDetail" to 2, //固定值
                    "blogId" to (data.id ?: ""),
                    "appInfo" to "572"
                )
            )
        }, {
            // Reports the opposite of the item's current newlike flag, with null counting as
            // false; newlike true at position 3 gives "like|3|false". Failures post nothing.
            operateResult.value = "like|$position|${!(data.newlike ?: false)}"
        }, {
            // Do nothing
        })
    }

    fun collect(position: Int, data: News) {
        loadData({
            newsApi.addCollectNews(
                sortedMapOf(
                    "jsonData" to data.collectionString,
                    "type" to 2,
                    "userFavorites" to (data.url ?: ""),
                    "userId" to UserUtil.userId,
                    "appInfoId" to "572"
                )
            )
        }, {
            // Collect and uncollect post "collect|position|true" or "false" only on success; their
            // error handlers are empty.
            operateResult.value = "collect|$position|true"
        }, { })
    }

    fun unCollect(position: Int, data: News) {
        loadData({
            newsApi.delUserFavorites(
                sortedMapOf(
                    "userFavorites" to (data.url ?: ""),
                    "userId" to UserUtil.userId,
                    "appInfoId" to "572"
                )
            )
        }, {
            operateResult.value = "collect|$position|false"
        }, {})
    }


    fun followCityNumber(position: Int, data: News) {
        loadData({
            repository.followCityNumber(
                sortedMapOf(
                    "subscribeId" to (data.subNum?.id ?: 0),
                    "userId" to UserUtil.userId
                )
            )
        }, {
            // Appends the response message as a fourth pipe-separated field.
            operateResult.value = "follow|$position|true|${it.message}"
        }, {})
    }

    fun followCancel(position: Int, data: News) {
        loadData({
            repository.followCancel(
                sortedMapOf(
                    "subscribeId" to (data.subNum?.id ?: 0),
                    "userId" to UserUtil.userId
                )
            )
        }, {
            operateResult.value = "follow|$position|true|${it.message}"
        }, {})
    }

    fun selectState() {
        val map = sortedMapOf(
            "userId" to UserUtil.userId,
            "appInfoId" to "572"
        )
        loadData({
            repository.selectStateById(map)
        }, {
            // Posts the response data as is, which may be null.
            cityStateList.value = it.data
        }, {
            handleError(it, "selectState")
        }, null, false, "selectState")
    }
}
