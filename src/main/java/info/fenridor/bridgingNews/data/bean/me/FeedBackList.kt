/*
 * Holds one feedback entry with sender, contact, content, reply status and times, plus an optional
 * nested FeedReply.
 */
package info.fenridor.bridgingNews.data.bean.me

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Time is stored twice, as insertTime text and as a numeric timestamp.
 */
@Parcelize
data class FeedBackList(
        var autoId: Int?,
        var userId: Int?,
        var content: String?,
        var contact: String?,         //手机号
        var insertTime: String?,   // 时间
        var personName: String?,
        var imgurl: String?,
        var replyStatus: String?,
        var timestamp: Long?,     //时间戳
        var reply: FeedReply?
) : Parcelable
