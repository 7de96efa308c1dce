/*
 * Holds mutable metadata for one item: editor and group identifiers, a watermark, share text and
 * images for Facebook, Twitter and WeChat, and five string lists.
 */
package info.fenridor.bridgingNews.data.bean.news

/**
 * The five list fields have no defaults, so every constructor call must pass them, though null is
 * accepted.
 */
data class Properties(
    var creatorId: String? = "",
    var defaultCoverSwitch: Int? = 0,
    var editorId: String? = "",
    var firstPass: String? = "",
    var groupName: String? = "",
    var groupUuid: String? = "",
    var originCreatedBy: String? = "",
    var reviewEditorId: String? = "",
    var watermark: String? = "",
    var shareImagesFacebook:String? ="",
    var shareTitleFacebook:String? ="",
    var shareDescribeFacebook:String? ="",
    var shareImagesTwitter:String? ="",
    var shareTitleTwitter:String? ="",
    var shareDescribeTwitter:String? ="",
    var shareImagesWeChat:String? ="",
    var shareTitleWeChat:String? ="",
    var shareDescribeWeChat:String? ="",
    var auth: List<String>?,
    var managingEditorsView: List<String>?,
    var chiefEditorView: List<String>?,
    var copyEditorsView: List<String>?,
    var executiveEditorView: List<String>?
)
