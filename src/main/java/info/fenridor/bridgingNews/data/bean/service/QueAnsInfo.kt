/*
 * Holds five nullable string fields, each defaulting to an empty string.
 */
package info.fenridor.bridgingNews.data.bean.service

data class QueAnsInfo(
    var uuid: String? = "",
    var answer: String? = "",
    var main_question: String? = "",
    var html_question: String? = "",
    var qaUuid: String? = "",

    ) {
}
