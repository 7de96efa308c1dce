/*
 * Fetches start-up data for the main screen (adverts, init configuration, a device id and version
 * info) from NewsRepository, each request wrapped by the inherited loadData. On success, the
 * response's data field goes into the matching LiveData for observers to read. On failure,
 * handleError gets the exception and a tag equal to the method name. Only getInitJson also caches
 * its result, in MMKV under "init_json".
 */
package info.fenridor.bridgingNews.action.vm

import androidx.lifecycle.MutableLiveData

import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.Advert
import info.fenridor.bridgingNews.data.bean.news.InitData
import info.fenridor.bridgingNews.data.bean.news.VersionBean
import info.fenridor.bridgingNews.repository.NewsRepository
import info.fenridor.bridgingNews.utils.MMKVUtil

class MainViewModel : MBaseViewModel() {
    private val newsRepository = NewsRepository()

    var mAdvertLD = MutableLiveData<List<Advert>>()
    /**
     * Holds the device id from getDeviceMid and has no value until that call succeeds.
     */
    var mid = MutableLiveData<Int>()
    var mInitData = MutableLiveData<InitData?>()
    var versionBean = MutableLiveData<VersionBean>()


    /** 广告 */
    fun selectAdvert(appInfoId: String = "572") {
        // A sorted map iterates its keys alphabetically, so adsenseId comes before appInfoId
        // whatever the insertion order. adsenseId is always "1".
        val map = sortedMapOf<String, Any>(
            "appInfoId" to appInfoId,
            "adsenseId" to "1"
        )
        loadData(
            block = { newsRepository.selectAdvert(map) },
            onSuccess = { data ->
                mAdvertLD.value = data.data
            },
            onError = { e -> handleError(e, "selectAdvert") },
            tag = "selectAdvert"
        )
    }


    /** 初始数据配置 */
    fun getInitJson() {
        loadData(
            block = { newsRepository.getInitJson() },
            onSuccess = { data ->
                mInitData.value = data.data
                MMKVUtil.putValue("init_json", data.data)
            },
            onError = { e -> handleError(e, "getInitJson") },
            tag = "getInitJson"
        )
    }

    /**
     * 获取设备对应的ID
     */
    fun getDeviceMid() {
        loadData(
            block = { newsRepository.getDeviceMid() },
            onSuccess = { data ->
                mid.value = data.data
            },
            onError = { e -> handleError(e, "getDeviceMid") },
            tag = "getDeviceMid"
        )
    }

    fun getVersionData() {
        loadData(
            block = { newsRepository.getVersionData() },
            onSuccess = { data ->
                versionBean.value = data.data
            },
            onError = { e -> handleError(e, "getVersionData") },
            tag = "getVersionData"
        )
    }
}
