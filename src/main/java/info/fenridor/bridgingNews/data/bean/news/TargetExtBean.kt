/*
 * Nullable string fields, each defaulting to empty; only originUrl stays read-only after
 * construction.
 */
package info.fenridor.bridgingNews.data.bean.news

data class TargetExtBean(
    var id: String? = "",
    var type: String? = "",
    var storyType: String? = "",
    var columnName: String? = "",
    var url:String? ="",
    val originUrl:String? ="")
