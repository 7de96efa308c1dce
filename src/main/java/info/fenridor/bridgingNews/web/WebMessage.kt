/*
 * Action name with its data payload, both defaulting to empty strings.
 */
package info.fenridor.bridgingNews.web

data class WebMessage(
    var action: String? = "",
    var data: String? = ""
)
