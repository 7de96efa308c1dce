/*
 * Carries one comment's content, like state, image and times; all fields except the two
 * false-defaulting flags are nullable.
 */
package info.fenridor.bridgingNews.data.bean.me

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CommentList(
        var commentId: String?,
        var pid: String?,
        var userId: Int?,
        var content: String?,
        var beContent: String?,
        var commentTime: String?,          //发布时间
        var newLike: Boolean?,
        var newLikeNum: String?,
        var imgurl: String?,
        var pubTimeStamp: Long?,
        var isshow: Boolean = false,       //点击出现回复编辑框
        var ischeck: Boolean = false
) : Parcelable
