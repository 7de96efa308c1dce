/*
 * Holds one image entry's proportion, type, and full and thumbnail addresses, each nullable.
 */
package info.fenridor.bridgingNews.data.bean.news

data class ImageListBean(
    var proportion: String?,
    var thumbnailUrl: String?,
    var type: String?,
    var url: String?
)
