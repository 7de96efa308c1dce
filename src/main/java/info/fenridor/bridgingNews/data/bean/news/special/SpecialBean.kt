/*
 * Every field is nullable, mutable and has a default, so a SpecialBean can be built with no
 * arguments and any field reassigned or set to null later.
 */
package info.fenridor.bridgingNews.data.bean.news.special

data class SpecialBean(
    var appInfoId: Int? = 572,
    var appStatus: String? = "",
    var content: String? = "",
    var contentId: String? = "",
    var coverUrl: String? = "",
    var detailUrl: String? = "",
    var homeId: String? = "",
    var id: String?  = "",
    var insertTime: String? = "",
    var orderStatus: Int? = 0,
    var pubSite: Int? = 0,
    var pubTimeStamp: Long? = 0,
    var specialTop: Int? = 0,
    var status: String? = "",
    var title: String? = "",
    var updateTime: String? = "",
    var jumpUrl: String? = "",
    var shareUrl: String? = ""
)
