package info.fenridor.bridgingNews.action.news.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.lorsanix.mvvmlib.bean.BaseResponse
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.comment.CommentBean
import info.fenridor.bridgingNews.data.bean.news.NewsDetails
import info.fenridor.bridgingNews.repository.NewsRepository
import java.util.SortedMap

/**
 * Detail and comment list results go to the two LiveData fields below. Results of the other calls
 * go to the inherited mSuccessBean, so one observer of it sees successes from all of them.
 */
class NewsDetailsViewModel: MBaseViewModel() {
    private val newsRepository = NewsRepository()
    var mNewsDetails:MutableLiveData<List<NewsDetails>> = MutableLiveData()
    var mCommentBeans:MutableLiveData<List<CommentBean>> = MutableLiveData()
    /**
     * 新闻详情
     * @param appInfoId
     * @param id
     * @param type
     * @param userId
     */
    fun getNewsDetailData(
        id: String, userId: String = "", type: Int = 1,
        appInfoId:String = "572"
    ){
        // Values mix String and Int, so the map holds Any values. A sorted map sends the keys
        // alphabetically: appInfoId, id, type, and then userId if it is added.
        val map = sortedMapOf("id" to id, "type" to type,
            "appInfoId" to appInfoId)

        // An empty userId leaves the key out of the request instead of sending an empty value.
        if (!TextUtils.isEmpty(userId)){

            map["userId"] = userId;
        }

        // The same name is used as the request tag and as the error label, so a failure can be
        // traced to this call.
        loadData(
            block = {newsRepository.getNewsDetailData(map)},

            onSuccess = {
                mNewsDetails.value = it.data
            },

            onError = {
                handleError(it,"getNewsDetailData")
            },

            tag = "getNewsDetailData"
        )
    }

    /**
     * 添加评论和回复
     * @param content 回复/评论 的内容
     * @param pid 文章 或 评论ID  (如有多个 就用”-分隔”)
     * @param topContentId 文章id
     * @param topContentType 文章类型 1-爆电头条、2-党建专栏
     * @param type 类型 1-文字评论、2-心情评论、3-大家来说、4-音频评论
     * @param userId 用户id
     * @param username 用户名称
     * @param newsType 文章类型  如:1爆电头条 2重庆政务
     * @param appName 来源名称
     * @param appInfoId
     */
    fun addNewsComment(
        content: String, pid: String, topContentId: String,type:String? = "2",
        userId: String,
        username: String,
        newsType:String,
        appName: String,
        topContentType:Int = 2,
        appInfoId:String = "572"
    ){
        // Here the key order is appInfoId, appName, content, newsType, pid, topContentId,
        // topContentType, type, userId, username. type stays a String and topContentType an Int,
        // as the parameters declare.
        val map = sortedMapOf("content" to content, "pid" to pid,
            "topContentId" to topContentId,
            "type" to type, "userId" to userId,
            "newsType" to newsType,
            "username" to username,
            "topContentType" to topContentType,
            "appName" to appName,
            "appInfoId" to appInfoId);


        // On success the server's message is shown as a toast before successBean is published.
        loadData(
            block = {newsRepository.addNewsComment(map)},

            onSuccess = {
                ToastUtils.showShort(it.message)
                mSuccessBean.value = it.successBean
            },

            onError = {
                handleError(it,"addNewsComment")
            },

            tag = "addNewsComment"
        )
    }

    /**
     * 评论 点赞
     * @param appInfoId
     * @param blogId 评论或回复id
     * @param commentId 回复id
     * @param likeType 点赞类型 1-文章点赞、2-评论点赞、3- 留言点赞
     * @param likeTypeDetail 点赞类型细分 1-文字、2-心情、3-语音
     * @param userId 用户id
     */
    fun commentLike(
        blogId: String,likeType:Int = 2, likeTypeDetail:Int = 2,
        userId: String,
        commentId:String = "",
        appInfoId:String = "572"
    ){
        // likeType and likeTypeDetail both default to 2, which the doc comment lists as a comment
        // like and a mood like.
        val map = sortedMapOf("blogId" to blogId, "likeType" to likeType,
            "likeTypeDetail" to likeTypeDetail,
            "userId" to userId,
            "appInfoId" to appInfoId);


        // commentId is sent only when it is non-empty, so liking a top-level comment sends blogId
        // alone.
        if (!TextUtils.isEmpty(commentId)){

            map["commentId"] = commentId;
        }

        loadData(
            block = {newsRepository.commentLike(map)},

            onSuccess = {
                ToastUtils.showShort(it.message)
                mSuccessBean.value = it.successBean
            },

            onError = {
                handleError(it,"commentLike")
            },

            tag = "commentLike"
        )
    }

    /**
     * 新增收藏文章
     * @param appInfoId
     *
     * @param type String 收藏文章类型  1- 爆电头条，2-  党建专栏
     * @param userFavorites
     * @param jsonData  String哥json
     * @param userId
     */
    fun addCollectNews(
        jsonData: String, type:Int = 2,
        userFavorites: String,
        userId: String,
        appInfoId:String = "572"
    ){
        val map = sortedMapOf("jsonData" to jsonData, "type" to type,
            "userFavorites" to userFavorites,
            "userId" to userId,
            "appInfoId" to appInfoId);


        loadData(
            block = {newsRepository.addCollectNews(map)},

            onSuccess = {
                ToastUtils.showShort(it.message)
                mSuccessBean.value = it.successBean
            },

            onError = {
                handleError(it,"addCollectNews")
            },

            tag = "addCollectNews"
        )
    }

    /**
     * 删除收藏文章
     * @param userId
     * @param userFavorites
     * @param appInfoId
     */
    fun delUserFavorites(
        userId: String,
        userFavorites:String,
        appInfoId:String = "572"
    ){
        val map = sortedMapOf(
            "userFavorites" to userFavorites,
            "userId" to userId, "appInfoId" to appInfoId);


        loadData(
            block = {newsRepository.delUserFavorites(map)},

            onSuccess = {
                ToastUtils.showShort(it.message)
                mSuccessBean.value = it.successBean
            },

            onError = {
                handleError(it,"delUserFavorites")
            },

            tag = "delUserFavorites"
        )
    }
    /**
     * 查看文章评论列表
     * @param pid 文章id  (如有多个 就用”-分隔”)
     * @param userId 用户id
     * @param appName 来源名称
     * @param type 文章类型 1-文字、2-心情、3-语音
     * @param newsType 文章类型  如:1爆电头条  2 重庆政务
     * @param pageNo 当前页 默认1
     * @param pageSize 每页条数 默认10
     */
    fun getNewsComments(
        pid: String,
        userId: String,
        appName: String,
        newsType:String,
        type: Int = 2,
        pageNo: Int = 1,
        pageSize: Int = 10
    ){
        // Paging defaults to the first page of 10 items. The keys are sent in alphabetical order,
        // as in the other maps.
        val map = sortedMapOf("pid" to pid,
            "userId" to userId,
            "appName" to appName,
            "type" to type,
            "newsType" to newsType,
            "pageNo"   to pageNo,
            "pageSize" to pageSize);


        loadData(
            block = {newsRepository.getNewsComments(map)},

            onSuccess = {
                mCommentBeans.value = it.data
            },

            onError = {
                handleError(it,"getNewsComments")
            },

            tag = "getNewsComments"
        )
    }

    /**
     * 检测当前有效性并保存日志
     * @param json_data 文章id_标题_时间戳
     * @param time 时间戳
     * @param token 凭证
     */
    fun checkLogByAppname(
        json_data:String,
        time:Long,
        token:String
    ){
        // time stays a Long in the map and is not converted to a String.
        val map = sortedMapOf(
            "json_data" to json_data,
            "time" to time, "token" to token);


        loadData(
            block = {newsRepository.checkLogByAppname(map)},

            onSuccess = {
                mSuccessBean.value = it.successBean
            },

            onError = {
                handleError(it,"checkLogByAppname")

            },

            tag = "checkLogByAppname"
        )
    }

    /**
     * 新闻阅读 分享
     * @param storyId
     * @param name
     * @param type
     * @param appInfoId
     */
    fun addNewsReadOrShare(
        storyId: String, name: String, type:Int = 1,
        appInfoId:String = "572"
    ){
        val map = sortedMapOf("storyId" to storyId,
            "type"   to type,
            "name"    to name,
            "appInfoId" to appInfoId);


        // No success or error handler is given, so this call updates no LiveData and shows no
        // toast here.
        loadData(
            block = {newsRepository.addNewsReadOrShare(map)},
        )
    }
}
