/*
 * Pairs a nullable index, default 0, with a nullable NewsListData list that defaults to empty.
 */
package info.fenridor.bridgingNews.data.bean.news.special

import info.fenridor.bridgingNews.data.bean.news.NewsListData

data class SpecialCategoryBean(
    var index: Int? = 0,
    var specialContentBeans: List<NewsListData>? = ArrayList()
)
