/*
 * Holds one news item as mutable properties with defaults, so any subset can be filled in. It can
 * turn itself into a CollectionBean built from a few of those fields. Reading collectionString
 * gives that bean's JSON text, rebuilt on each access.
 */
package info.fenridor.bridgingNews.data.bean.news

import info.fenridor.bridgingNews.data.bean.ColumnBean
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.data.bean.me.CollectionBean

/**
 * As a data class, equals, hashCode and copy cover every constructor property, and because all are
 * var, changing a field after the object is put in a hash set or map changes its hash. Only
 * pubDateTimestamp, timestamp and subFlag are non-nullable.
 */
data class News(
    var channelName: String? = "",
    var columnId: String? = "",
    var columnIsTop: String? = "0",
    var columnName: String? = "",
    var allColumn: List<ColumnBean>? = ArrayList(),
    var contentType: Int? = 0,//新闻种类
    var coverType: Int? = 0,//封面类型
    var creator: String? = "",
    var fav: Boolean? = false,
    var id: String? = "",
    var image_url: String? = "",
    var img_url_array: List<String>? = ArrayList(),
    var jsonUrl: String? = "",
    var like: Boolean? = false,
    var likeNum: String? = "",
    var like_num: Int? = 0,
    var mapProperties: MapProperties? = null,
    var newLike_num: Int? = 0,
    var newlike: Boolean? = false,
    var properties: Properties? = null,
    var proportion: String? = "",//图片或者视频高宽比例
    var pubDateTimestamp: Long  = 0,//新闻时间时间戳
    var timestamp: Long  = 0,//新闻时间时间戳
    var readNum: String? = "",
    var read_num: Int? = 0,
    var share_num: Int? = 0,
    var source: String? = "",
    var storyType: String? = "",
    var summary: String? = "",
    var thumbnails: String? = "",
    var title: String? = "",
    var type: String? = "",
    var url: String? = "",
    var user_id: String? = "",
    var videoTime: String? = "",
    var video_url: String? = "",
    var subNum: CityNumberInfo? = null,
    var subFlag: Boolean = false,
    var originUrl: String? = "" // 视频原始链接
)  {
    /**
     * The arguments are positional and several share the type String?, so a wrong order would
     * still compile. The ninth argument is fixed at 0, and only pubDateTimestamp is passed, not
     * timestamp.
     */
    fun coverNewsToCollectionBean(): CollectionBean = CollectionBean(type,id,title,source,image_url,storyType,video_url,jsonUrl,0,pubDateTimestamp)

    /**
     * A new CollectionBean is built on each read, so the string reflects the current property
     * values.
     */
    val collectionString: String get() = coverNewsToCollectionBean().toJsonString()
}
