/*
 * Holds one saved article's fields, each defaulting to empty text or zero, and turns itself into
 * JSON text through GsonUtils.
 */
package info.fenridor.bridgingNews.data.bean.me

import com.blankj.utilcode.util.GsonUtils

/**
 * 收藏文章列表
 *
 */
data class CollectionBean(
        var type: String? = "",
        var id: String? = "",
        var title: String? = "",
        var source: String? = "",
        var image_url: String? = "",
        var storyType: String? = "",
        var video_url: String? = "",
        var jsonUrl: String? = "",
        var readNum: Int = 0,
        var pubDateTimestamp: Long = 0
) {
    /**
     * Property names serve as JSON keys, so renaming one, such as image_url, changes the produced
     * text.
     */
    fun toJsonString(): String {
        return GsonUtils.toJson(this)
    }
}
