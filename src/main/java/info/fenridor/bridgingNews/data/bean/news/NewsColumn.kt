/*
 * Describes one news column as a Parcelable, so it can travel in a Bundle or Intent; nullable
 * fields default to empty strings, 0 or "0".
 */
package info.fenridor.bridgingNews.data.bean.news

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NewsColumn(
    var appInfoId: String? = "",
    var columnId: String? = "",
    var name: String? = "",
    var parentId: String? = "",
    var isShow: Int? = 0,
    var index: Int = 0,
    var appColumnType: String? = "0",
) : Parcelable
