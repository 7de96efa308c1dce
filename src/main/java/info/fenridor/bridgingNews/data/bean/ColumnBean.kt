package info.fenridor.bridgingNews.data.bean

/**
 * 栏目实体
 */
data class ColumnBean(
        var columnId: String? = "",
        var columnName: String? = "")
