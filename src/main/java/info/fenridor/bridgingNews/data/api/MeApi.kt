/*
 * Declares the suspend Retrofit calls for account work: public key fetch, email checks and codes,
 * sign-in, registration, password change, profile edits, account cancellation, third-party login
 * and unbinding, plus feedback, comment history and uploads. Every call except fileupload takes a
 * RequestBody the caller builds and returns a BaseResponse; fileupload sends one multipart part
 * instead. Paths that start with /userFeedbackServer sit outside the /activities prefix the others
 * share, while upload keeps /activities in front of that segment.
 */
package info.fenridor.bridgingNews.data.api

import com.lorsanix.mvvmlib.bean.BaseResponse
import info.fenridor.bridgingNews.data.bean.UploadInfo
import info.fenridor.bridgingNews.data.bean.me.CommentList
import info.fenridor.bridgingNews.data.bean.me.FeedBackList
import info.fenridor.bridgingNews.data.bean.me.QuestionDetail
import info.fenridor.bridgingNews.data.bean.me.QuestionList
import info.fenridor.bridgingNews.data.bean.me.StatusBean
import info.fenridor.bridgingNews.data.bean.me.User
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface MeApi {
    /**
     * The data is typed as Any, so its shape is left to the caller to inspect.
     */
    @POST("/activities/login/getPublicKey")
    suspend fun getPublicKey(@Body requestBody: RequestBody): BaseResponse<Any>

    @POST("/activities/login/checkEmailExist")
    suspend fun checkEmailExist(@Body requestBody: RequestBody): BaseResponse<List<StatusBean>>

    /**
     * signIn, checkEmailCode and thirdLogin each decode into List<User>, so the user comes back as
     * a list element rather than a single object.
     */
    @POST("/activities/login/signIn/rsa")
    suspend fun signIn(@Body requestBody: RequestBody): BaseResponse<List<User>>

    @POST("/activities/login/sendEmailCode")
    suspend fun sendEmailCode(@Body requestBody: RequestBody): BaseResponse<List<String>>

    @POST("/activities/login/checkEmailCode")
    suspend fun checkEmailCode(@Body requestBody: RequestBody): BaseResponse<List<User>>

    @POST("/activities/login/register")
    suspend fun register(@Body requestBody: RequestBody): BaseResponse<Any>

    @POST("/activities/login/updatePassword")
    suspend fun updatePassword(@Body requestBody: RequestBody): BaseResponse<List<String>>

    @POST("/activities/manageUser/updateManageUserById")
    suspend fun updateManageUser(@Body requestBody: RequestBody): BaseResponse<Any>//我的--用户信息修改

    @POST("/activities/manageUser/addUserFeedback")
    suspend fun adduser_Feedback(@Body requestBody: RequestBody): BaseResponse<Any>//我的--意见添加

    @POST("/activities/feedback/listUserFeedback")
    suspend fun listuser_Feedback(@Body requestBody: RequestBody): BaseResponse<List<FeedBackList>>  //我的--意见列表

    /**
     * cancelAccount, like register, updateManageUser and the feedback writes, decodes its data as
     * Any, so only the wrapper fields are typed.
     */
    @POST("/activities/manageUser/cancelAccount")
    suspend fun cancelAccount(@Body requestBody: RequestBody): BaseResponse<Any>//我的--用户注销
    /**
     * userFeedbackServer
     */

    /*查询用户意见反馈列表*/
    @POST("/userFeedbackServer/api/feedback/selectFeedbackList")
    suspend fun questionList(@Body requestBody: RequestBody): BaseResponse<List<QuestionList>>

    /*查询用户意见反馈详情*/
    @POST("/userFeedbackServer/api/feedback/getFeedback")
    suspend fun questionDetail(@Body requestBody: RequestBody): BaseResponse<List<QuestionDetail>>

    /*用户意见添加*/
    @POST("/userFeedbackServer/api/feedback/insertSelective")
    suspend fun addQuestion(@Body requestBody: RequestBody): BaseResponse<Any>

    /*用户意见答复后的意见更改*/
    @POST("/userFeedbackServer/api/feedback/evaluate")
    suspend fun changeQuestionState(@Body requestBody: RequestBody): BaseResponse<Any>

    @Multipart
    @POST("/activities/activities/fileUpload")
    //文件上传
    suspend fun fileupload(@Part file: MultipartBody.Part): BaseResponse<Array<String>>

    /**
     * 附件上传
     */
    @POST("/activities/userFeedbackServer/api/attachment/upload")
    suspend fun upload(@Body requestBody: RequestBody): BaseResponse<List<UploadInfo>>


    /**
     * 删除用户评论
     *
     */
    @POST("/activities/activities/deleteCommentsList")
    suspend fun deletecomments(@Body requestBody: RequestBody): BaseResponse<Any>

    /**
     * 用户评论列表
     */
    @POST("/activities/activities/getUserSendCommnetsList")
    suspend fun userCommentList(@Body requestBody: RequestBody): BaseResponse<List<CommentList>>

    /**
     * Returns the same StatusBean list as checkEmailExist, from a path separate from
     * checkEmailCode, which returns users instead.
     */
    @POST("/activities/login/checkEmailCodeData")
    suspend fun checkemaiLcodedata(@Body requestBody: RequestBody): BaseResponse<List<StatusBean>>


    /**
     * thirdLogin
     */
    @POST("/activities/login/thirdLogin")
    suspend fun thirdLogin(@Body requestBody: RequestBody): BaseResponse<List<User>>

    /**
     * delThirdBind
     */
    @POST("/activities/login/delThirdBind")
    suspend fun delThirdBind(@Body requestBody: RequestBody): BaseResponse<Any>


}
