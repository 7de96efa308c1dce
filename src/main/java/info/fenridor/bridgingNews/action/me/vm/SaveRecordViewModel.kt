/*
 * Loads and deletes the current user's favorites and browsing history. Each method builds a sorted
 * parameter map with the user id from UserUtil and passes a repository call to loadData, along
 * with a success handler and an error handler. List results replace mSaveLD or mHistoryLD. Delete
 * results show the response message as a toast and set the shared mSuccessBean.
 */
package info.fenridor.bridgingNews.action.me.vm

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.lorsanix.mvvmlib.base.BaseViewModel
import com.lorsanix.mvvmlib.bean.BaseResponse
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.me.NewsRecordBean
import info.fenridor.bridgingNews.data.bean.me.NewsSaveBean
import info.fenridor.bridgingNews.repository.NewsRepository
import info.fenridor.bridgingNews.utils.UserUtil

/**
 * 描述：收藏VM
 **/
class SaveRecordViewModel : MBaseViewModel() {

    // 仓库
    private val newsRepository: NewsRepository = NewsRepository()

    // 收藏列表数据
    var mSaveLD: MutableLiveData<List<NewsSaveBean>> = MutableLiveData<List<NewsSaveBean>>()

    // 历史列表数据
    var mHistoryLD: MutableLiveData<List<NewsRecordBean>> = MutableLiveData<List<NewsRecordBean>>()

    /**
     * 获取用户收藏列表
     */
    fun seachUserFavContent(pageNo: Int, appInfoId: String = "572") {
        // sortedMapOf orders keys by String natural order, so the map iterates appInfoId, pageNo,
        // pageSize, searchContent, type, userId whatever order they are written in.
        val sortedMap = sortedMapOf(
            "appInfoId" to appInfoId,
            "userId" to UserUtil.getUserId(),
            "searchContent" to "",
            "type" to 2,
            "pageNo" to pageNo,
            "pageSize" to 10
        )
        // loadData takes the request lambda, then the success handler, then the error handler; the
        // tag and the handleError label both repeat the method name.
        loadData({ newsRepository.seachUserFavContent(sortedMap) },
            {
                // Each call replaces the list with only the requested page of up to 10 items, so
                // an observer that pages must add the items up itself.
                mSaveLD.value = it.data
            },
            { e -> handleError(e, "seachUserFavContent") }, tag = "seachUserFavContent")
    }

    /**
     * 删除用户收藏数据
     */
    fun delUserFavorites(userFavorites: ArrayList<String>, appInfoId: String = "572") {
        val sortedMap = sortedMapOf(
            "userFavorites" to userFavorites,
            "userId" to UserUtil.getUserId(),
            "appInfoId" to appInfoId
        )
        loadData({ newsRepository.delUserFavoritesLList(sortedMap) },
            {
                ToastUtils.showShort(it.message)
                // Both delete methods write this same field, so its observer cannot tell which
                // delete produced a given value.
                mSuccessBean.value = it.successBean
            },
            { e -> handleError(e, "delUserFavorites") }, tag = "delUserFavorites")
    }

    /**
     * 获取用户浏览记录列表
     */
    fun hirstoryList(pageNo: Int) {
        // Unlike the favorites query, this map has no appInfoId, and browseType is fixed at 1.
        val sortedMap = sortedMapOf(
            "userId" to UserUtil.getUserId(),
            "browseType" to 1,
            "pageNo" to pageNo,
            "pageSize" to 10
        )
        loadData({ newsRepository.hirstoryList(sortedMap) },
            {
                mHistoryLD.value = it.data
            },
            { e -> handleError(e, "hirstoryList") }, tag = "hirstoryList")
    }

    /**
     * 删除用户浏览内容
     */
    fun delHirstoryList(browseContentIds: ArrayList<String>) {
        // browseContentType uses the same value 1 as browseType in hirstoryList.
        val sortedMap = sortedMapOf(
            "userId" to UserUtil.getUserId(),
            "browseContentType" to 1, "browseContentIds" to browseContentIds
        )
        loadData({ newsRepository.delHirstoryList(sortedMap) },
            {
                ToastUtils.showShort(it.message)
                mSuccessBean.value = it.successBean
            },
            { e -> handleError(e, "delHirstoryList") }, tag = "delHirstoryList")
    }

}
