/*
 * Wraps a single image url, which defaults to an empty string.
 */
package info.fenridor.bridgingNews.data.bean.me

data class ImgBean(
        var url: String? = ""
)
