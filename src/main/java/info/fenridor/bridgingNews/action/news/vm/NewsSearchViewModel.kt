/*
 * Runs a paged news search and publishes the results through mNewsListDatas. searchUserSprint puts
 * the keyword, user id, paging values and app id into a sorted map. It passes the repository call
 * to the base loadData, where success writes the result list and errors go to handleError tagged
 * "searchUserSprint".
 */
package info.fenridor.bridgingNews.action.news.vm

import androidx.lifecycle.MutableLiveData
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.news.search.NewsSearchBean
import info.fenridor.bridgingNews.repository.NewsRepository

/*
* 新闻 搜索 接口
* */
class NewsSearchViewModel : MBaseViewModel() {
    private val newsRepository: NewsRepository = NewsRepository()
    var mNewsListDatas = MutableLiveData<List<NewsSearchBean>>()

    /**
     * With the default pageSize of 10, pageNum 2 asks for the second group of ten results.
     */
    fun searchUserSprint(
        keyword: String,       //关键词
        loginUserId: String,    //登陆用户id
        pageSize: Int = 10, //数量
        pageNum: Int,        //页数
        appInfoId: String = "572"

    ) {
        // The map is rebuilt on each call, so no parameters carry over between searches.
        val map = sortedMapOf<String, Any>().apply {
            this["keyword"] = keyword
            this["loginUserId"] = loginUserId
            this["pageSize"] = pageSize
            this["pageNum"] = pageNum
            this["appInfoId"] = appInfoId
        }
        loadData(
            block = { newsRepository.searchUserSprint(map) },
            onSuccess = { mNewsListDatas.value = it.data },
            onError = { it.handleError("searchUserSprint") },

            tag = "searchUserSprint"
        )
    }
}
