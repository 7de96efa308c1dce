/*
 * Holds one live message, with sender details, content, type and publish time, all nullable with
 * defaults.
 */
package info.fenridor.bridgingNews.data.bean.video

data class LivePushBean(
    var avatar: String? = "",
    var content: String? = "",
    var id: String? = "",
    var liveId: String? = "",
    var nickName: String? = "",
    var publish: Long? = 0,
    var type: String? = "",
    var userId: String? = ""
)
