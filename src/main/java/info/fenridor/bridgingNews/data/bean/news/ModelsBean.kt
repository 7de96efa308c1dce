/*
 * Plain mutable data class whose eleven nullable fields have no defaults, so every constructor
 * call must pass all eleven.
 */
package info.fenridor.bridgingNews.data.bean.news

data class ModelsBean(
    var appInfoId: Int?,
    var appModelId: Int?,
    var autoId: Int?,
    var contentNum: Int?,
    var contentSource: Int?,
    var displayStrategy: Int?,
    var frameMore: Int?,
    var modelName: String?,
    var modelSort: Int?,
    var modelType: Int?,
    var modelStyleType: String?,
)
