/*
 * Holds a nullable id and name, both defaulting to empty strings.
 */
package info.fenridor.bridgingNews.data.bean.news.special

data class SpecialColumnBean(
    var id: String? = "",
    var name: String? = ""
)
