package info.fenridor.bridgingNews.goim.data

/**
 * One message of the live push channel: operation 1000 a chat comment, 1001 a host message;
 * message is the JSON of a LivePushBean.
 */
data class GOIMBean(
    var operation: Int = 0,
    var message: String = ""
)
