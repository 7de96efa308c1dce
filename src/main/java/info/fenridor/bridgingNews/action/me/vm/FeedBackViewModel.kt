/*
 * Backs the user's feedback and question screens: each public method builds a request map, hands
 * the matching repository call to loadData, and publishes the result into its own LiveData for the
 * screen to observe. List and detail calls publish the response data, while add and state-change
 * calls publish the response message. Failures go to handleError, labelled with the method's name,
 * and the same string is passed as the request tag.
 */
package info.fenridor.bridgingNews.action.me.vm

import androidx.lifecycle.MutableLiveData
import com.lorsanix.mvvmlib.base.BaseViewModel
import com.lorsanix.mvvmlib.bean.BaseResponse
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.me.FeedBackList
import info.fenridor.bridgingNews.data.bean.me.QuestionDetail
import info.fenridor.bridgingNews.data.bean.me.QuestionList
import info.fenridor.bridgingNews.repository.MeRepository
import info.fenridor.bridgingNews.utils.UserUtil

class FeedBackViewModel : MBaseViewModel() {
    var mFeedbackListLD: MutableLiveData<List<FeedBackList>> = MutableLiveData()
    var mFeedbackAddLD: MutableLiveData<String> = MutableLiveData()
    var mQuestionlistLD: MutableLiveData<List<QuestionList>> = MutableLiveData()
    var mQuestionAddLD: MutableLiveData<String> = MutableLiveData()
    val mQuestionDetail = MutableLiveData<QuestionDetail>()
    val mQuestionState = MutableLiveData<String>()
    /**
     * One repository instance serves every request made by this view model.
     */
    private val meRepository: MeRepository = MeRepository()

    fun getFeedbackList(pageNo: Int, appInfoId: String = "572") {
        // sortedMapOf keeps keys in natural (alphabetical) order, so the map iterates the same way
        // whatever order the pairs are listed in. The user id is read when the method runs, not
        // when the view model is created.
        val map = sortedMapOf(
            "appInfoId" to appInfoId,
            "pageNo" to pageNo,
            "pageSize" to 10,
            "userId" to UserUtil.getUserId(),
        )
        // The first lambda performs the request, the second handles a successful response, and the
        // third receives the error.
        loadData({
            meRepository.listuser_Feedback(map)
        }, {
            mFeedbackListLD.value = it.data
        }, { handleError(it, "getFeedbackList") }, tag = "getFeedbackList")
    }

    fun addFeedback(content: String, contact: String, appInfoId: String = "572") {
        val map = sortedMapOf(
            "content" to content,
            "contact" to contact,
            "appInfoId" to appInfoId,
            "userId" to UserUtil.getUserId(),
        )
        loadData({
            meRepository.adduser_Feedback(map)
        }, {
            // Publishes the server's message rather than any data, so observers see a text result
            // of the add.
            mFeedbackAddLD.value = it.message
        }, { handleError(it, "addFeedback") }, tag = "addFeedback")
    }

    fun getQuestionList(pageNum: Int, appInfoId: String = "572") {
        // This request pages with pageNum, not pageNo, and sends fixed product fields with
        // userType 2, while the detail request sends userType 1.
        val map = sortedMapOf(
            "productUserId" to 158,
            "productCode" to "T1",
            "pageNum" to pageNum,
            "pageSize" to 10,
            "userType" to 2,
            "appInfoId" to appInfoId,
            "userId" to UserUtil.getUserId(),
        )
        loadData({
            meRepository.questionList(map)
        }, {
            mQuestionlistLD.value = it.data
        }, { handleError(it, "getQuestionList") }, tag = "getQuestionList")
    }

    fun getQuestionDetail(feedbackId: Int, appInfoId: String = "572") {
        val map = sortedMapOf(
            "feedbackId" to feedbackId,
            "userType" to 1,
            "appInfoId" to appInfoId,
            "userId" to UserUtil.getUserId(),
        )
        loadData({
            meRepository.questionDetail(map)
        }, {
            // Publishes only the first entry of the returned list; the safe calls let a null
            // response or null data publish null.
            mQuestionDetail.value = it?.data?.get(0)
        }, { handleError(it, "getQuestionDetail") }, tag = "getQuestionDetail")
    }

    fun changeQuestionState(
        feedbackId: Int,
        feedbackStatus: Int,
        appInfoId: String = "572"
    ) {
        val map = sortedMapOf(
            "feedbackId" to feedbackId,
            "feedbackStatus" to feedbackStatus,
            "appInfoId" to appInfoId,
            "userId" to UserUtil.getUserId(),
        )
        loadData({
            meRepository.changeQuestionState(map)
        }, {
            // Like the add calls, this publishes only the response message.
            mQuestionState.value = it?.message
        }, { handleError(it, "changeQuestionState") }, tag = "changeQuestionState")
    }

    /**
     * Unlike the other methods, this one takes no appInfoId, and mobile defaults to an empty
     * string.
     */
    fun addQuestion(content: String, mobile: String = "") {
        val map = sortedMapOf(
            "productUserId" to 158,
            "productCode" to "T1",
            "mobile" to mobile,
            "userType" to 2,
            "productUserName" to "sampleuser",
            "tenantName" to "示例租户",
            "feedbackDetailContent" to content,
            "source" to 1,
            "isAnonymous" to 0,
            "userId" to UserUtil.getUserId(),
        )
        loadData({
            meRepository.addQuestion(map)
        }, {
            mQuestionAddLD.value = it.message
        }, { handleError(it, "addQuestion") }, tag = "addQuestion")

    }
}
