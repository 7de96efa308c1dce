/*
 * Publishes the stored user, a city/state list and third-party login results through LiveData
 * fields, filling them from two repositories. Each request method builds a sorted parameter map
 * and hands it to loadData with success and error callbacks tagged by the method's name.
 * Successful third-party logins and unbinds write the user back through UserUtil, and an unbind
 * then calls initUser so mUserLD reloads from storage.
 */
package info.fenridor.bridgingNews.action.me.vm

import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.utils.TextUtils
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.data.bean.me.User
import info.fenridor.bridgingNews.repository.CityNumberRepository
import info.fenridor.bridgingNews.repository.MeRepository
import info.fenridor.bridgingNews.utils.UserUtil

class MeViewModel : MBaseViewModel() {

    var mUserLD = MutableLiveData<User>()
    var mUserThirdLD = MutableLiveData<User>()
    var mThirdLDNotBoundEmail = MutableLiveData<Boolean>()
    var cityStateList = MutableLiveData<List<CityNumberInfo>>()

    private val repository = CityNumberRepository()
    private val meRepository = MeRepository()

    fun initUser(){
        mUserLD.value = UserUtil.getUser()
    }

    fun selectState() {
        // sortedMapOf keeps keys in alphabetical order, so parameters are always passed sorted by
        // name.
        val map = sortedMapOf("userId" to UserUtil.getUserId(), "appInfoId" to "572")
        loadData(
            block = { repository.selectStateById(map) },
            onSuccess = { cityStateList.value = it.data },
            onError = { handleError(it, "selectState") },
            tag = "selectState"
        )
    }

    fun thirdLogin(unionId: String, screen_name: String, profile_image_url: String, email: String, type: Int) {
        val map = sortedMapOf("unionid" to unionId, "screen_name" to screen_name, "profile_image_url" to profile_image_url, "type" to type)
        // The email key is left out entirely when email is empty.
        if (!TextUtils.isEmpty(email)) {
            map["email"] = email
        }
        loadData(
            block = { meRepository.thirdLogin(map) },
            onSuccess = {
                if (it.errorCode == "220") {
                    //没有绑定邮箱
                    mThirdLDNotBoundEmail.value = true
                } else {
                    // Any errorCode other than "220" counts as a login, so the first user in data
                    // is published and saved; with null data, null is posted and nothing is saved.
                    mUserThirdLD.value = it.data?.get(0)
                    it.data?.get(0)?.let { user -> UserUtil.saveUser(user) }
                }
            },
            onError = { handleError(it, "thirdLogin") },
            tag = "thirdLogin"
        )
    }

    fun delThirdBind(type: Int) {
        val map = sortedMapOf("userId" to UserUtil.getUserId(), "type" to type)
        // On success, the unbound type is subtracted from the stored thirdType, so 3 with type 1
        // becomes 2; if the stored user or thirdType is null, nothing is saved.
        loadData(
            block = { meRepository.delThirdBind(map) },
            onSuccess = {
                val user = UserUtil.getUser()
                user?.thirdType = user?.thirdType?.minus(type)
                user?.let { it1 -> UserUtil.saveUser(it1) }
                initUser()
            },
            onError = { handleError(it, "delThirdBind") },
            tag = "delThirdBind"
        )
    }
}
