package info.fenridor.bridgingNews.data.bean.video

/**
 * 频道列表
 */
data class ColListBean(
    /**
     * 标签ID
     */
    var colId: String? = "",
    /**
     * 标签图片地址
     */
    var colImgUrl: String? = "",
    /**
     * 标签名称
     */
    var colTitle: String? = ""
)
