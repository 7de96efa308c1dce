/*
 * Holds one read-history entry, and every field has a default, so it can be built with no
 * arguments, with strings empty and counts at zero.
 */
package info.fenridor.bridgingNews.data.bean.me

data class HistoryBean(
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
)
