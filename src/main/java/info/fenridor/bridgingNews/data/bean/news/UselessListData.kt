/*
 * Pairs a generic list with a separate total that nothing ties to the list's size.
 */
package info.fenridor.bridgingNews.data.bean.news

data class UselessListData<T>(
    val list: List<T>,
    val total: Int
)
