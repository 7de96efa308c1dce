/*
 * Carries one reply to a feedback entry and copies it across an Android Parcel by hand.
 * writeToParcel puts a 1 or 0 int before each nullable number or list to mark it present or null.
 * CREATOR.createFromParcel reads the fields back in the same order, so both sides must change
 * together.
 */
package info.fenridor.bridgingNews.data.bean.me

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/**
 * 页面 意见详情和意见列表
 * 基本信息
 */
data class FeedReply(
    /**
     * 应用信息 id
     */
    var appInfoId: Int?,
    /**
     * id
     */
    var id: String?,
    /**
     * 反馈表 id
     */
    var feedbackId: String?,
    /**
     * 回复内容
     */
    var replayContent: List<ContentBean>?,
    /**
     * 回复时间
     */
    var timestamp: Long?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: appInfoId 7 is written as the ints 1 then 7, while null is written as a single
        // 0 with no value after it.
        appInfoId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(id)
        parcel.writeString(feedbackId)
        // The layout is marker, count, then each ContentBean's own fields; the reader rebuilds the
        // list by calling the ContentBean creator count times.
        replayContent?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (bean in it) {
                bean.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
        timestamp?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedReply> {
        override fun createFromParcel(parcel: Parcel): FeedReply {
            return FeedReply(
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else List(parcel.readInt()) { parcelableCreator<ContentBean>().createFromParcel(parcel) } },
                parcel.readInt().let { if (it == 0) null else parcel.readLong() }
            )
        }

        override fun newArray(size: Int): Array<FeedReply?> {
            return arrayOfNulls(size)
        }
    }
}
