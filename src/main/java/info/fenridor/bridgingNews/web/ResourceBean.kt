/*
 * Immutable pair of a type string and a key string.
 */
package info.fenridor.bridgingNews.web

data class ResourceBean(
    val type: String,
    val key: String
)
