/*
 * Holds an answer's text and attachment fields, each nullable and defaulting to an empty string.
 */
package info.fenridor.bridgingNews.data.bean.service

data class AnswerBean (
        var text: String? = "",
        var attId: String? = "",
        var attName: String? = "",
        var fileFormat: String? = "",
        var thumbnailUrl: String? = "",
        var url: String? = ""
)
