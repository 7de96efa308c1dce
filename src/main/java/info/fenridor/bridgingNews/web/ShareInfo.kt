/*
 * Optional title, subtitle, link and icon for sharing, all defaulting to null.
 */
package info.fenridor.bridgingNews.web

data class ShareInfo(
    var title: String? = null,
    var subTitle: String? = null,
    var shareUrl: String? = null,
    var shareIcon: String? = null
)
