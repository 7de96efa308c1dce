/*
 * Fetches the news app's style modules, module configs, slides and channel lists through
 * NewsRepository, and posts each result to a LiveData field that views observe. Every method
 * builds a sorted parameter map and passes the request lambda, a success handler and an error
 * handler to the inherited loadData, tagging each with its own name. Channel and column fetches
 * both write mNewsListDatas, so observers see whichever success handler runs last.
 */
package info.fenridor.bridgingNews.action.news.vm

import androidx.lifecycle.MutableLiveData
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.news.ModelsBean
import info.fenridor.bridgingNews.data.bean.news.ModelsDataBean
import info.fenridor.bridgingNews.data.bean.news.NewsListData
import info.fenridor.bridgingNews.data.bean.news.special.SpecialBean
import info.fenridor.bridgingNews.repository.NewsRepository
import java.util.SortedMap

class NewsListViewModel : MBaseViewModel() {
    /**
     * Each view model creates its own repository instance here rather than receiving one.
     */
    private val newsRepository: NewsRepository = NewsRepository()
    //频道分类
    var mModelsBeans: MutableLiveData<List<ModelsBean>> = MutableLiveData()
    /**
     * Each successful config fetch replaces the previous list and does not merge with it.
     */
    var mModelsDataBeans: MutableLiveData<List<ModelsDataBean>> = MutableLiveData()
    //获取slide
    var mSortModelsDataBean: MutableLiveData<List<SpecialBean>> = MutableLiveData()
    //新闻列表数据
    var mNewsListDatas: MutableLiveData<List<NewsListData>> = MutableLiveData()

    /**
     * 获取应用下的样式模块列表
     */
    fun getAppStyleModels(appInfoId:String = "572") {
        // sortedMapOf orders keys alphabetically, so the request parameters keep a fixed key order
        // however they are listed.
        val map: SortedMap<String, Any> = sortedMapOf("appInfoId" to appInfoId)
        loadData({
            newsRepository.getAppStyleModels(map)
        }, { response ->
            mModelsBeans.value = response.data
        }, { error ->
            handleError(error, "getAppStyleModels")
        }, tag = "getAppStyleModels")
    }

    /**
     * 根据样式模块获取样式模块配置
     */
    fun getConfigsByStyleModelId(appInfoId:String = "572",appStyleModelId: String) {
        val map: SortedMap<String, Any> = sortedMapOf("appInfoId" to appInfoId,"appStyleModelId" to appStyleModelId)
        loadData({
            newsRepository.getConfigsByStyleModelId(map)
        }, { response ->
            mModelsDataBeans.value = response.data
        }, { error ->
            handleError(error, "getConfigsByStyleModelId")
        }, tag = "getConfigsByStyleModelId")
    }
    /*
      获取slide
     */
    fun selectByAppSpecial(appInfoId:String = "572", pubSite:Int = 2, pageNum:Int = 1, pageSize:Int = 10) {
        // With the defaults, the keys go out in the order appInfoId, pageNum, pageSize, pubSite.
        val map: SortedMap<String, Any> = sortedMapOf("appInfoId" to appInfoId,"pubSite" to pubSite,"pageNum" to pageNum,"pageSize" to pageSize)
        loadData({
            newsRepository.selectByAppSpecial(map)
        }, { response ->
            if (!response.data.isNullOrEmpty()){
                // Only the first element's rotation list is used. A null first element or a null
                // rotation posts an empty list, so this field never receives null from here.
                mSortModelsDataBean.value = response.data?.get(0)?.rotation?: ArrayList()
            }else{
                // Null or empty data posts an empty list, which clears any slides shown before.
                mSortModelsDataBean.value = ArrayList()
            }
        }, { error ->
            handleError(error, "selectByAppSpecial")
        }, tag = "selectByAppSpecial")
    }

    /*
        新闻频道内容数据获取
     */
    fun getNewsChannelData(columnId:String,pageNum:Int,pageSize:Int = 10,appInfoId:String = "572") {
        val map: SortedMap<String, Any> = sortedMapOf("columnId" to columnId,"pageNum" to pageNum,"pageSize" to pageSize,"appInfoId" to appInfoId)
        loadData({
            newsRepository.getNewsChannelData(map)
        }, { response ->
            mNewsListDatas.value = response.data
        }, { error ->
            handleError(error, "getNewsChannelData")
        }, tag = "getNewsChannelData")
    }

    /*
        新闻频道列表内容数据获取  getNewsColumnData
     */
    fun getNewsColumnData(columnId:String,pageNum:Int,pageSize:Int = 10,appInfoId:String = "572") {
        val map: SortedMap<String, Any> = sortedMapOf("columnId" to columnId,"pageNum" to pageNum,"pageSize" to pageSize,"appInfoId" to appInfoId)
        loadData({
            // This call sends the same parameters as the channel fetch to a different repository
            // call and writes to the same LiveData.
            newsRepository.getNewsColumnData(map)
        }, { response ->
            mNewsListDatas.value = response.data
        }, { error ->
            handleError(error, "getNewsColumnData")
        }, tag = "getNewsColumnData")
    }
}
