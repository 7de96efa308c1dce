package info.fenridor.bridgingNews.data.bean.video

/**
 * 频道直播间
 */
data class ColBean(
    /**
     * 类型 1新闻
     */
    var showType: Int = 1,

    /**
     * 新闻ID
     */
    var id: String? = "",
    /**
     * 新闻标题
     */
    var title: String? = "",

    /**
     * 是否可分享 0 可分享  其他  不可分享
     */
    var isSpeak: String? = "-1",

    /**
     * 新闻图片地址
     */
    var imgUrl: String? = "",

    /**
     * 是否直播终止 0重播，1直播中
     */
    var status: Int = 1,

    /**
     * 新闻时间
     */
    var newsTime: String? = "",

    /**
     * 新闻时间戳
     */
    var timestamp: Long? = 0L
)
