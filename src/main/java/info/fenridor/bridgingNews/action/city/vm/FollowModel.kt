/*
 * Backs the city-number screens. Each public method builds a SortedMap of request parameters,
 * hands a CityNumberRepository call to the inherited loadData, and publishes the response through
 * one of three LiveData fields. searchFollow fills followList and searchCity fills cityList, while
 * followAdd and followCancel both post the server message to mfollowLD, so one observer sees both
 * follow and unfollow results.
 */
package info.fenridor.bridgingNews.action.city.vm

import androidx.lifecycle.MutableLiveData
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.data.bean.city.FollowCityNumber
import info.fenridor.bridgingNews.repository.CityNumberRepository
import info.fenridor.bridgingNews.utils.UserUtil
import java.util.SortedMap

class FollowModel : MBaseViewModel() {
    private val repository = CityNumberRepository()
    var cityList = MutableLiveData<List<CityNumberInfo>>()
    var followList = MutableLiveData<List<FollowCityNumber>>()
    var mfollowLD = MutableLiveData<String>()

    fun searchFollow() {
        // The user id comes from UserUtil here, whereas the other methods take it as a parameter.
        val map: SortedMap<String, Any> = sortedMapOf(
            Pair("userId", UserUtil.getUserId()),
        )
        // The error lambda is empty, so a failure leaves followList unchanged and never reaches
        // handleError.
        loadData(
            { repository.getUserFollowedCityNumber(map) },
            { followList.value = it.data }, {})
    }

    //市民号列表分类查询
    fun searchCity(subTypeId: Int, pageNo: Int, loginUserId: String, appInfoId: String = "572") {
        // pageSize is fixed at 10, and appInfoId falls back to its default when callers omit it.
        val map: SortedMap<String, Any> = sortedMapOf(
            //应用编号
            Pair("appInfoId", appInfoId),
            //页码
            Pair("pageNo", pageNo),
            //分页数量
            Pair("pageSize", 10),
            //栏目Id
            Pair("subTypeId", subTypeId),
            //登录用户id
            Pair("loginUserId", loginUserId)
        )
        // Each result replaces cityList outright, so a caller paging through results must keep
        // earlier pages itself.
        loadData(
            { repository.getAllCityNum(map) },
            { cityList.value = it.data },
            {
                handleError(it, "searchCity")
            }, tag = "searchCity"
        )
    }

    //关注
    //市民号关注
    fun followAdd(subscribeId: String, loginUserId: String) {
        // The parameter loginUserId is sent under the key "userId", matching the keys followCancel
        // sends.
        val map: SortedMap<String, Any> = sortedMapOf(
            //转载机构id
            Pair("subscribeId", subscribeId),
            //登录用户id
            Pair("userId", loginUserId)
        )
        loadData({ repository.followAdd(map) },
            { mfollowLD.value = it.message }, {
                handleError(it, "followAdd")
            }, tag = "followAdd")

    }

    //取消关注
    //市民号取消关注
    fun followCancel(subscribeId: String, userId: String) {
        val map: SortedMap<String, Any> = sortedMapOf(
            //转载机构id
            Pair("subscribeId", subscribeId),
            //登录用户id
            Pair("userId", userId)
        )
        loadData({ repository.followCancel(map) },
            { mfollowLD.value = it.message }, {
                handleError(it, "followCancel")
            }, tag = "followCancel")

    }
}
