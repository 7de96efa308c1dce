/*
 * Mutable data class of sixteen nullable fields; equality and copy cover every one.
 */
package info.fenridor.bridgingNews.data.bean.news

/**
 * Only targetExt and url have defaults, so callers may omit those two but must pass the other
 * fourteen.
 */
data class ModelsDataBean(
    var appInfoId: Int?,
    var targetExt: TargetExtBean? = null,
    var appStyleModelId: Int?,
    var articleId: String?,
    var autoId: Int?,
    var bulletinIcon: Int?,
    var bulletinTarget: String?,
    var contentSource: Int?,
    var coverUrl: String?,
    var publishTime: Long?,
    var quickEntranceArrangement: Int?,
    var sort: Int?,
    var status: Int?,
    var title: String?,
    var topTopicId: Int?,
    var url: String? = "",
) {

}
