/*
 * Drives email-based account flows: sending a verification code, checking whether an email exists,
 * registering, resetting a password, verifying a code, attaching an email to the current user, and
 * third-party login. Each method builds a sorted parameter map and passes a repository call to the
 * inherited loadData. On success it writes one field of the response into its own LiveData, which
 * the view observes. Failures go to handleError under a tag naming the call. The methods share
 * only the repository, so they can be called in any order.
 */
package info.fenridor.bridgingNews.action.me.vm

import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.utils.TextUtils
import com.lorsanix.mvvmlib.bean.BaseResponse
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.me.StatusBean
import info.fenridor.bridgingNews.data.bean.me.User
import info.fenridor.bridgingNews.repository.MeRepository
import info.fenridor.bridgingNews.utils.UserUtil

class ResetPasswordModel : MBaseViewModel() {
    /**
     * One repository instance serves every request made by this view model.
     */
    private val meRepository: MeRepository = MeRepository()
    var mCodeLD: MutableLiveData<String> = MutableLiveData()
    var mRegisterLD:MutableLiveData<Boolean> = MutableLiveData()//注册
    var mUpdatePasswordLD:MutableLiveData<Boolean> = MutableLiveData()
    var mCheckEmailLD:MutableLiveData<StatusBean> = MutableLiveData()
    var mCheckEmailUserLD:MutableLiveData<StatusBean> = MutableLiveData()
    var mUserInfoLD:MutableLiveData<String> = MutableLiveData()
    var mThirdLDBoundEmail : MutableLiveData<User> = MutableLiveData()
    var mThirdLDNotBoundEmail : MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 发送邮箱验证码
     */
    fun sendEmailCode(email: String,appInfoId:String = "572") {
        // sortedMapOf orders keys alphabetically, so parameters are sent in a stable key order
        // whatever order they are written in. This call alone sends the app id under "auto_id"
        // rather than "appInfoId".
        var map = sortedMapOf<String, Any?>(
            "auto_id" to appInfoId,
            "email" to email
        )
        loadData({ meRepository.sendEmailCode(map) }, {
            // Only the first element of the response data list is published; a null data list
            // posts null.
            mCodeLD.value = it.data?.get(0)
        }, {
            handleError(it, "sendEmailCode")
        }, tag = "sendEmailCode")
    }


    /**
     * 邮箱是否存在
     */
    fun checkEmail(email: String,appInfoId:String = "572") {
        var map = sortedMapOf<String, Any?>(
            "appInfoId" to appInfoId,
            "email" to email
        )
        loadData({ meRepository.checkEmailExist(map) }, {
            mCheckEmailLD.value = it.data?.get(0)
        }, {
            handleError(it, "checkEmail")
        }, tag = "checkEmail")
    }

    /**
     * 注册
     */
    fun register(email: String, captcha: String, password: String,appInfoId:String = "572") {
        var map = sortedMapOf<String, Any?>(
            "appInfoId" to appInfoId,
            "email" to email,
            "password" to password,
            "captcha" to captcha
        )
        loadData({ meRepository.register(map) }, {
            // Posts the response success flag, so observers receive false as well as true when the
            // server answers.
            mRegisterLD.value = it.success
        }, {
            handleError(it, "register")
        }, tag = "register")
    }

    /**
     * 修改密码
     */
    fun updatePassword(email: String, captcha: String, password: String,appInfoId:String = "572") {
        var map = sortedMapOf<String, Any?>(
            "appInfoId" to appInfoId,
            "email" to email,
            "password" to password,
            "captcha" to captcha
        )
        loadData({ meRepository.updatePassword(map) }, {
            mUpdatePasswordLD.value = it.success
        }, {
            handleError(it, "updatePassword")
        }, tag = "updatePassword")
    }

    /**
     * 用户信息获取和新产户邮箱校验验证码是否正确
     */
    fun checkEmailUser(email: String, captcha: String) {
        // Unlike the other calls, the app id is fixed here and the caller cannot override it.
        var map = sortedMapOf<String, Any?>(
            "appInfoId" to "572",
            "email" to email,
            "captcha" to captcha
        )
        loadData({ meRepository.checkemaiLcodedata(map) }, {
            mCheckEmailUserLD.value = it?.data?.get(0)
        }, {
            handleError(it, "CheckEmailUser")
        }, tag = "CheckEmailUser")
    }

    /**
     * 邮箱验证
     */
    fun updateUserInfo(email: String,appInfoId:String = "572") {
        var map = sortedMapOf<String, Any?>(
            "autoId" to UserUtil.getUserId(),
            "email" to email
        )
        loadData({ meRepository.updateManageUser(map) }, {
            // Publishes the server's message text rather than a success flag.
            mUserInfoLD.value = it.message
        }, {
            handleError(it, "updateUserInfo")

        }, tag = "updateUserInfo")
    }

    /**
     * 第三方登录
     * @param unionId 第三方平台的用户标识
     * @param screen_name 用户昵称
     * @param profile_image_url 用户头像
     * @param email 用户邮箱，为空时不传
     * @param type 第三方平台类型
     */
    fun thirdLogin(unionId:String,screen_name:String,profile_image_url:String,email: String ,type:Int) {
        var map = sortedMapOf<String, Any?>(
            "unionid" to unionId,//第三方平台登录返回的unionId
            "screen_name" to screen_name,//第三方平台登录返回的昵称
            "profile_image_url" to profile_image_url,//第三方平台登录返回的头像
            "type" to type//第三方平台类型
        )
        // The email key is added only when the string is non-empty, so an account without an email
        // sends no such key rather than a blank one.
        if (!TextUtils.isEmpty(email)){
            map["email"] = email
        }
        loadData({ meRepository.thirdLogin(map) }, {
            val errorCode = it.errorCode
            // Error code "220" in an otherwise successful reply marks an account with no bound
            // email and only raises a flag. Any other code posts the first user in the data list,
            // so each reply updates exactly one of the two LiveData fields.
            if (errorCode == "220") {
                //未绑定邮箱
                mThirdLDNotBoundEmail.value = true
            } else{
                //绑定邮箱
                mThirdLDBoundEmail.value = it.data?.get(0)
            }
        }, {
            handleError(it, "thirdLogin")
        }, tag = "thirdLogin")
    }

}
