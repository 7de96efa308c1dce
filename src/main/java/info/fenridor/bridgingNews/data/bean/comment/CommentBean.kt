package info.fenridor.bridgingNews.data.bean.comment

/**
 * 新闻评论实体
 *
 * @property requestId 请求id
 * @property portraitUrl 头像地址
 * @property userId 用户id
 * @property username 用户名
 * @property commentId 评论id
 * @property pid pid
 * @property commentsList 评论列表
 * @property newsType 新闻类型
 * @property content 评论内容
 * @property commentTime 评论时间
 * @property newLike 是否点赞
 * @property newLikeNum 点赞数量
 * @property type 新闻发布类型
 * @property commentNum 评论数量
 */
data class CommentBean(
        var appName: String?,
        var commentId: String?,
        var commentNum: String?,
        var commentTime: String?,
        var pubTimeStamp: Long? = 0,
        var commentsList: Any,
        var content: String?,
        var newLike: Boolean? = false,
        var newLikeNum: Int?,
        var newsType: Any,
        var pid: String?,
        var portraitUrl: String?,
        var requestId: String?,
        var type: Int,
        var userId: String?,
        var username: String?,
)
