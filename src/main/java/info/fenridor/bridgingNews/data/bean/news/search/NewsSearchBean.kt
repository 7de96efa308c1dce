/*
 * Holds search results as a list of SearchNews items in sprintList.
 */
package info.fenridor.bridgingNews.data.bean.news.search

import info.fenridor.bridgingNews.data.bean.news.SearchNews

data class NewsSearchBean(
    var sprintList: List<SearchNews>
)
