/*
 * A view model that builds a sorted parameter map for each special-topic request and runs the
 * matching NewsRepository call through the inherited loadData. On a successful response it writes
 * the result into one of its LiveData fields for observers. Three of the methods pass failures to
 * handleError, using their method name as the label. The methods do not depend on one another, and
 * each success replaces the earlier value of its LiveData.
 */
package info.fenridor.bridgingNews.action.news.vm

import androidx.lifecycle.MutableLiveData
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.news.special.SpecialBean
import info.fenridor.bridgingNews.data.bean.news.special.SpecialCategoryBean
import info.fenridor.bridgingNews.data.bean.news.special.SpecialContentBean
import info.fenridor.bridgingNews.repository.NewsRepository
import java.util.ArrayList
import java.util.SortedMap

class SpecialViewModel : MBaseViewModel() {

    /**
     * Each view model instance creates its own repository.
     */
    private val newsRepository: NewsRepository = NewsRepository()

    /**
     * 专题
     */
    var mSpecialBeans = MutableLiveData<List<SpecialBean>>()

    /**
     * Filled by selectAppSpecialContentMidByParam with the article list of one rotation special.
     */
    var mSpecialContentBeans = MutableLiveData<List<SpecialContentBean>>()

    /**
     * 通用栏目的新闻列表数据
     */
    var mSpecialCategoryBean: MutableLiveData<SpecialCategoryBean> = MutableLiveData<SpecialCategoryBean>()

    /**
     * Filled by selectByAppSpecialDetail with the first entry of the detail response.
     */
    var mSpecialBean = MutableLiveData<SpecialBean>()

    /**
     * 轮播专题
     * @param appInfoId String
     * @param pubSite Int
     * @param pageNum Int
     * @param pageSize Int
     */
    fun selectByAppSpecial(appInfoId: String = "572",
                           pubSite: Int = 2,
                           pageNum: Int = 1,
                           pageSize: Int = 10) {
        // sortedMapOf orders keys alphabetically, so this map iterates as appInfoId, pageNum,
        // pageSize, pubSite whatever order the pairs are written in.
        val map: SortedMap<String, Any> = sortedMapOf(
            "appInfoId" to appInfoId,
            "pubSite" to pubSite,
            "pageNum" to pageNum,
            "pageSize" to pageSize
        )
        loadData({
            newsRepository.selectByAppSpecial(map)
        }, {
            // Only the rotation list of the first returned special is published. A null or empty
            // data list publishes an empty list instead, so observers still get a fresh value.
            if (it?.data != null && it.data?.isNotEmpty() == true) {
                mSpecialBeans.value = it.data?.get(0)?.rotation
            } else {
                mSpecialBeans.value = ArrayList()
            }
        }, { e ->
            handleError(e, "selectByAppSpecial")
        }, tag = "selectByAppSpecial")
    }

    /**
     * 获取轮播专题的文章列表
     * @param appInfoId String
     * @param specialId String
     * @param contentId String
     */
    fun selectAppSpecialContentMidByParam(
        appInfoId: String = "572",
        specialId: String,
        contentId: String
    ) {
        val map: SortedMap<String, Any> = sortedMapOf(
            "appInfoId" to appInfoId,
            "specialId" to specialId,
            "contentId" to contentId
        )
        loadData({
            newsRepository.selectAppSpecialContentMidByParam(map)
        }, {
            // The data is published as it arrives, so observers may receive null when the response
            // or its data is null.
            mSpecialContentBeans.value = it?.data
        }, { e ->
            handleError(e, "selectAppSpecialContentMidByParam")
        }, tag = "selectAppSpecialContentMidByParam")
    }

    /**
     * 获取指定栏目的新闻数据
     * @param columnId String 请求栏目
     * @param pageNum Int 请求页码
     * @param index Int 标识
     * @param pageSize Int 请求每页大小
     * @param appInfoId String 行业ID
     */
    fun getNewsColumnDataByIndex(
        columnId: String,
        pageNum: Int,
        index: Int = 0,
        pageSize: Int = 3,
        appInfoId: String = "572"
    ) {
        val map: SortedMap<String, Any> = sortedMapOf(
            "columnId" to columnId,
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "appInfoId" to appInfoId,
        )
        loadData({
            newsRepository.getNewsColumnData(
                map
            )
        }, {
            // The page is paired with the caller's index, so results for several columns that
            // share this one LiveData can be told apart. For example, index 2 marks the third
            // column's request.
            mSpecialCategoryBean.value = SpecialCategoryBean(
                index,
                it.data
            )
        }, { e ->
            handleError(e, "getNewsColumnData")
        }, tag = "getNewsColumnData")
    }

    /**
     * 专题分享
     * @param id String
     * @param appInfoId String
     */
    fun shareAppSpecial(id: String, appInfoId: String = "572") {
        val map: SortedMap<String, Any> = sortedMapOf(
            "id" to id,
            "appInfoId" to appInfoId
        )
        // Only the request lambda is given, so the response is not stored in any field of this
        // class.
        loadData({
            newsRepository.shareAppSpecial(map)
        })
    }

    /**
     *  获取专题详情
     * @param id String 专题id
     * @param appInfoId String 行业id
     */
    fun selectByAppSpecialDetail(
        id: String,
        appInfoId: String = "572"
    ) {

        val map: SortedMap<String, Any> = sortedMapOf(
            "id" to id,
            "appInfoId" to appInfoId
        )
        loadData({
            newsRepository.selectByAppSpecialDetail(map)
        }, {
            // When data is null or empty, nothing is written, and mSpecialBean keeps its previous
            // value.
            if (it?.data != null && it.data?.isNotEmpty() == true) {
                mSpecialBean.value = it.data!![0]
            }

        }
        )
    }

}
