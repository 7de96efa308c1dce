/*
 * Holds one history-record entry and picks its list item type: a non-empty video URL gives 2,
 * otherwise any image gives 1, otherwise 0.
 */
package info.fenridor.bridgingNews.data.bean.me

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Describe:历史记录的bean
 */
data class NewsRecordBean(
    var id: String? = "",
    var storyType: String? = null,
    var title: String? = null,
    var timestamp: Long = 0L,
    var video_url: String? = null,
    var images: List<ImgBean>? = null

): MultiItemEntity {
    override fun getItemType(): Int {
        return try {
            if (!TextUtils.isEmpty(video_url)) {
                2
            } else if ((images?.size ?: 0) > 0) {
                // A null images list counts as size 0, so it ends as type 0 rather than failing.
                1
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }
    }
}
