package info.fenridor.bridgingNews.helper.jump

/**
 * What a push message points at: the news' storyType, its id and its link.
 */
data class JumpData(
    var storyType: String = "",
    var pointId: String = "",
    var pointTitle: String = ""
)
