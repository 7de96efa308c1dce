/*
 * Holds a single nullable text value, defaulting to an empty string.
 */
package info.fenridor.bridgingNews.data.bean.service

data class TextBean(
    var text: String? = "",
) {
}
