/*
 * Holds one news search result as a mutable data class in which every field has a default, so an
 * instance can be built with no arguments or only partly filled. Every field except
 * pubDateTimestamp (default 0) is nullable. Likes and reads each appear twice, as a String and as
 * an Int (likeNum/like_num, readNum/read_num). columnIsTop is the string "0" or "1".
 */
package info.fenridor.bridgingNews.data.bean.news

import info.fenridor.bridgingNews.data.bean.ColumnBean

/**
 * equals and hashCode are generated from all of these properties. Because they are var, changing
 * one after the object is put in a hash-based set or map changes its hash, and the object can no
 * longer be found there.
 */
data class SearchNews(
    var channelName: String? = "",

    var columnId: String? = "",

    /*
    * 是否在首页置顶 0：否 1：是 */
    var columnIsTop: String? = "0",

    var columnName: String? = "",

    var allColumn: MutableList<ColumnBean>? = mutableListOf(),

    var contentType: Int? = 0,

    var coverType: Int? = 0,

    var creator: String? = "",

    var fav: Boolean? = false,

    var id: String? = "",

    var image_url: String? = "",

    var img_url_array: MutableList<String>? = mutableListOf(),

    var jsonUrl: String? = "",

    var like: Boolean? = false,

    var likeNum: String? = "",

    var like_num: Int? = 0,

    var mapProperties: MapProperties? = null,

    var newLike_num: Int? = 0,

    var newlike: Boolean? = false,

    var properties: Properties? = null,

    var proportion: String? = "",

    /**
     * 发布时间时间戳
     */
    var pubDateTimestamp: Long = 0 ,

    var pubDate: String? = "",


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

    var video_url: String? = ""
)
