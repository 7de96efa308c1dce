/*
 * Pairs a sort value with a list of SpecialBean entries.
 */
package info.fenridor.bridgingNews.data.bean.news

import info.fenridor.bridgingNews.data.bean.news.special.SpecialBean

data class SortModelsDataBean(
    var sort: Int?,
    var modelsDataBeans: List<SpecialBean>?
)
