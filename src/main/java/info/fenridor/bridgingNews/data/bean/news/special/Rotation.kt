/*
 * Wraps a list of SpecialBean items in a single rotation field.
 */
package info.fenridor.bridgingNews.data.bean.news.special

data class Rotation(
    val rotation: List<SpecialBean>
)
