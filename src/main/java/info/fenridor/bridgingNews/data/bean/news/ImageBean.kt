/*
 * Holds one image's caption text, file name, pixel size and address, all nullable.
 */
package info.fenridor.bridgingNews.data.bean.news

data class ImageBean(
    var `abstract`: String?,
    var comment: String?,
    var filename: String?,
    var height: Int?,
    var url: String?,
    var width: Int?
)
