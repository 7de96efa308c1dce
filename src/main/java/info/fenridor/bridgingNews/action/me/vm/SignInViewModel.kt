/*
 * Drives the sign-in screens: each method puts its request parameters into a map sorted by key,
 * calls the matching MeRepository request through the inherited loadData, and posts the reply to
 * its own LiveData for the UI to observe. Each call passes loadData a request, a success handler
 * that fills the LiveData, and an error handler tagged with the method's name.
 */
package info.fenridor.bridgingNews.action.me.vm

import androidx.lifecycle.MutableLiveData

import com.alibaba.android.arouter.utils.TextUtils
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.me.StatusBean
import info.fenridor.bridgingNews.data.bean.me.User
import info.fenridor.bridgingNews.repository.MeRepository
import info.fenridor.bridgingNews.utils.UserUtil

class SignInViewModel : MBaseViewModel() {
    private val meRepository = MeRepository()
    var mCheckEmailLD = MutableLiveData<StatusBean>()
    var mCodeLD = MutableLiveData<String>()
    var mPublicKeyLD = MutableLiveData<String>()
    var mLoginEmailCodeLD = MutableLiveData<User>()
    var mLoginEmailPassWordLD = MutableLiveData<User>()
    var mThirdLDBoundEmail = MutableLiveData<User>()
    var mThirdLDNotBoundEmail = MutableLiveData<Boolean>()
    var mCheckCodeLD = MutableLiveData<StatusBean>()

    /**
     * sortedMapOf orders keys alphabetically, so here appInfoId comes before email. Null data
     * posts null to the LiveData.
     */
    fun checkEmail(email: String, appInfoId: String = "572") {
        val map = sortedMapOf("appInfoId" to appInfoId, "email" to email)
        loadData({ meRepository.checkEmailExist(map) },
            { mCheckEmailLD.value = it.data?.get(0) }
            , { handleError(it, "checkEmail") }
            , tag = "checkEmail")
    }

    fun sendEmailCode(email: String, appInfoId: String = "572") {
        // This request sends the app id under auto_id rather than appInfoId.
        val map = sortedMapOf("auto_id" to appInfoId, "email" to email)

        loadData({ meRepository.sendEmailCode(map) },
            { mCodeLD.value = it.data?.get(0) }
            , { handleError(it, "sendEmailCode") }
            , tag = "sendEmailCode")

    }

    fun getPublicKey(appInfoId: String = "572") {
        val map = sortedMapOf("auto_id" to appInfoId)
        loadData({ meRepository.getPublicKey(map) },
            { mPublicKeyLD.value = it.message }
            , { handleError(it, "sendEmailCode") }
            , tag = "sendEmailCode")
    }

    fun checkEmailCode(email: String, captcha: String, appInfoId: String = "572") {
        val map = sortedMapOf("appInfoId" to appInfoId, "email" to email, "captcha" to captcha)
        loadData({ meRepository.checkEmailCode(map) },
            { mLoginEmailCodeLD.value = it.data?.get(0) }
            , { handleError(it, "checkEmailCode") }
            , tag = "checkEmailCode")
    }

    /**
     * The email is sent under the key mobile, next to the password and publicKey.
     */
    fun signIn(email: String, password: String, publicKey: String, appInfoId: String = "572") {
        val map = sortedMapOf(
            "appInfoId" to appInfoId,
            "mobile" to email,
            "password" to password,
            "publicKey" to publicKey
        )
        loadData({ meRepository.signIn(map) },
            { mLoginEmailPassWordLD.value = it.data?.get(0) }
            , { handleError(it, "signIn") }
            , tag = "signIn")
    }

    fun thirdLogin(unionId: String, screen_name: String, profile_image_url: String, email: String, type: Int) {
        // Values mix String and Int (type) in one map. Sorted key order is profile_image_url,
        // screen_name, type, unionid, with email placed first when it is added.
        val map = sortedMapOf(
            "unionid" to unionId,
            "screen_name" to screen_name,
            "profile_image_url" to profile_image_url,
            "type" to type
        )
        // email is sent only when non-empty, so a blank email leaves that key out of the request.
        if (!TextUtils.isEmpty(email)) {
            map["email"] = email
        }
        loadData({ meRepository.thirdLogin(map) },
            {
                // "220": the third-party account has no bound email yet
                if (it.errorCode == "220") {
                    // Only this flag is set in this case; mThirdLDBoundEmail is not changed.
                    mThirdLDNotBoundEmail.value = true
                } else {
                    mThirdLDBoundEmail.value = it.data?.get(0)
                }
            }
            , { handleError(it, "thirdLogin") }
            , tag = "thirdLogin")
    }

    /** Whether the e-mailed code is right for [email]: status "1" when it is. */
    fun checkCode(email: String, captcha: String, appInfoId: String = "572") {
        val map = sortedMapOf("appInfoId" to appInfoId, "email" to email, "captcha" to captcha)
        loadData({ meRepository.checkemaiLcodedata(map) },
            { mCheckCodeLD.value = it.data?.firstOrNull() }
            , { handleError(it, "checkCode") }
            , tag = "checkCode")
    }

    fun cancelAccount() {
        // The account id comes from UserUtil rather than a parameter. The result goes to
        // mSuccessBean, which is inherited from the base class.
        val map = sortedMapOf("autoId" to UserUtil.getUserId())
        loadData({ meRepository.cancelAccount(map) },
            { mSuccessBean.value = it.successBean }
            , { handleError(it, "cancelAccount") }
            , tag = "cancelAccount")
    }
}
