package info.fenridor.bridgingNews.data.bean.video

/**
 * 直播详情
 */
data class LiveDetailsBean(
    /**
     * 频道号
     */
    var id: String? = "",
    /**
     * 频道标题
     */
    var title: String? = "",
    /**
     * 频道简介
     */
    var desc: String? = "",
    /**
     * 播放地址
     */
    var liveUrl: String? = "",
    /**
     * 分享地址
     */
    var shareUrl: String? = "",
    /**
     * 分享描述
     */
    var shareDesc: String? = "",
    /**
     * 频道图片地址
     */
    var imgUrl: String? = "",
    /**
     * 分享图片地址
     */
    var shareImgUrl: String? = "",
    /**
     * 频道状态
     */
    var status: Int = 1,
    /**
     * 频道创建时间
     */
    var newsTime: String? = "",
    /**
     * 频道创建时间戳
     */
    var timestamp: Long? = 0L,
    /**
     * 频道开始时间
     */
    var begTime: String? = "",
    /**
     * 频道开始时间戳
     */
    var begTimestamp: Long? = 0L,
    /**
     * 频道标签
     */
    var colList: MutableList<ColBean>? = arrayListOf(),
    /**
     * 频道相关新闻
     */
    var relationList: MutableList<ColBean>? = arrayListOf(),
    /**
     * 0可分享  其他 不可分享
     */
    var isSpeak: String? = "1"
)
