/*
 * Groups nullable creator, editor, reviewer, group and watermark values, plus a cover switch held
 * as an integer.
 */
package info.fenridor.bridgingNews.data.bean.news

data class MapProperties(
    var creatorId: String?,
    var defaultCoverSwitch: Int?,
    var editorId: String?,
    var firstPass: String?,
    var groupName: String?,
    var groupUuid: String?,
    var originCreatedBy: String?,
    var reviewEditorId: String?,
    var watermark: String?
)
