/*
 * Loads live-stream lists, column lists, details, viewer comments and compere messages, and posts
 * a new comment. Each of the six methods builds a key-sorted parameter map, hands a repository
 * call to loadData, and on success writes the response into one matching LiveData field. Failures
 * go to handleError, labelled with the method's name, and the same name is used as the tag.
 */
package info.fenridor.bridgingNews.action.video.vm

import androidx.lifecycle.MutableLiveData
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.video.ColBean
import info.fenridor.bridgingNews.data.bean.video.LiveDetailsBean
import info.fenridor.bridgingNews.data.bean.video.LiveListBean
import info.fenridor.bridgingNews.data.bean.video.LivePushBean
import info.fenridor.bridgingNews.repository.LiveRepository
import java.util.SortedMap

class LiveViewModel : MBaseViewModel() {

    /**
     * One repository instance per view model serves every request made here.
     */
    private val liveRepository = LiveRepository()

    /**
     * Each field holds only the latest response, so loading another page replaces the previous
     * list instead of appending to it.
     */
    var mLiveListBeans: MutableLiveData<List<LiveListBean>> = MutableLiveData()
    var mColBeans: MutableLiveData<List<ColBean>> = MutableLiveData()
    var mLiveDetailsBean: MutableLiveData<LiveDetailsBean> = MutableLiveData()
    var mLiveComments: MutableLiveData<List<LivePushBean>> = MutableLiveData()
    var mCompereSays: MutableLiveData<List<LivePushBean>> = MutableLiveData()

    fun getLiveList(page: Int) {
        // sortedMapOf orders keys by their natural String order, so the parameters are iterated
        // alphabetically no matter what order they are written in.
        val map: SortedMap<String, Any> = sortedMapOf("page" to page)
        loadData(
            block = { liveRepository.getLiveList(map) },
            onSuccess = { response ->
                mLiveListBeans.value = response.data
            },
            onError = { throwable ->
                handleError(throwable, "getLiveList")
            },
            tag = "getLiveList"
        )
    }

    fun getLiveColList(cId: String, page: Int) {
        // For example, the keys are iterated as "cId" then "page".
        val map: SortedMap<String, Any> = sortedMapOf("cId" to cId, "page" to page)
        loadData(
            block = { liveRepository.getLiveColList(map) },
            onSuccess = { response ->
                mColBeans.value = response.data
            },
            onError = { throwable ->
                handleError(throwable, "getLiveColList")
            },
            tag = "getLiveColList"
        )
    }

    fun getLiveDetails(id: String) {
        val map: SortedMap<String, Any> = sortedMapOf("id" to id)
        loadData(
            block = { liveRepository.getLiveDetails(map) },
            onSuccess = { response ->
                mLiveDetailsBean.value = response.data
            },
            onError = { throwable ->
                handleError(throwable, "getLiveDetails")
            },
            tag = "getLiveDetails"
        )
    }

    /**
     * This method and getCompereSays take the same parameters but call different repository
     * methods and fill separate fields.
     */
    fun getLiveComments(liveId: String, page: Int) {
        val map: SortedMap<String, Any> = sortedMapOf("liveId" to liveId, "page" to page)
        loadData(
            block = { liveRepository.getLiveComments(map) },
            onSuccess = { response ->
                mLiveComments.value = response.data
            },
            onError = { throwable ->
                handleError(throwable, "getLiveComments")
            },
            tag = "getLiveComments"
        )
    }

    fun getCompereSays(liveId: String, page: Int) {
        val map: SortedMap<String, Any> = sortedMapOf("liveId" to liveId, "page" to page)
        loadData(
            block = { liveRepository.getCompereSays(map) },
            onSuccess = { response ->
                mCompereSays.value = response.data
            },
            onError = { throwable ->
                handleError(throwable, "getCompereSays")
            },
            tag = "getCompereSays"
        )
    }

    fun createComments(liveId: String, content: String, token: String) {
        // The iteration order here is content, liveId, token, which differs from the written
        // order.
        val map: SortedMap<String, Any> = sortedMapOf(
            "liveId" to liveId,
            "content" to content,
            "token" to token
        )
        // On success this stores response.successBean in mSuccessBean instead of a list field, so
        // no comment list is reloaded by this call.
        loadData(
            block = { liveRepository.createComments(map) },
            onSuccess = { response ->
                mSuccessBean.value = response.successBean
            },
            onError = { throwable ->
                handleError(throwable, "createComments")
            },
            tag = "createComments"
        )
    }
}
