/*
 * Holds the detail fields of one news item, mostly nullable so absent data stays null, and can
 * reduce itself to a CollectionBean and serialize that to JSON through toJsonString. When not
 * supplied, pubDateTimestamp defaults to 0, fav and newlike to false, and canComment to 1.
 */
package info.fenridor.bridgingNews.data.bean.news

import info.fenridor.bridgingNews.data.bean.me.CollectionBean

data class NewsDetails(
    var author: String?,
    var keywords: List<String>?,
    var jsonUrl: String?,
    var columnId: String?,
    var columnName: String?,
    var title: String?,
    var content: String?,
    var id: String?,
    var pubDateTimestamp: Long = 0L,
    var storyType: String?,
    val recommendList: List<News>?,
    var source: String?,
    var imageJsonArr: List<ImageBean>?,
    var video_url: String?,
    var fav: Boolean? = false,
    var newlike: Boolean? = false,
    var url: String?,
    var type: String?,
    var properties: Properties?,
    var img_cut_url: String?,
    var canComment: Int = 1,
    var showAuthor: String?
) {
    /**
     * The first eight arguments are positional, so reordering them or CollectionBean's parameters
     * silently swaps fields. The publish timestamp is 0 when absent.
     */
    fun coverNewsDetailsToCollectionBean(): CollectionBean {
        return CollectionBean(
            type,
            id,
            title,
            source,
            img_cut_url,
            storyType,
            video_url,
            jsonUrl,
            pubDateTimestamp = pubDateTimestamp
        )
    }

    /**
     * Builds a new CollectionBean on every call, so the string reflects the current values of the
     * mutable fields at that moment.
     */
    fun getCollectionString(): String {
        return coverNewsDetailsToCollectionBean().toJsonString()
    }
}
