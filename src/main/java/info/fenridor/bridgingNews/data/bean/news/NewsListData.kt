/*
 * Pairs a list of News items with a separate integer total.
 */
package info.fenridor.bridgingNews.data.bean.news

data class NewsListData(
    val list: List<News>,
    val total: Int
)
