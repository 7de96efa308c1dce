package info.fenridor.bridgingNews.widget.videoplayer.bean

import com.google.gson.annotations.SerializedName

/**直播间播放进度缓存
 */
data class VideoCache(
    @SerializedName("url")
    var key: String? = "",
    @SerializedName("seek")
    var seek: String? = ""
)
