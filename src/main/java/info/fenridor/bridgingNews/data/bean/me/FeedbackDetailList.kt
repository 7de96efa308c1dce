/*
 * Carries one message in a feedback thread and copies it across an Android Parcel by hand.
 * writeToParcel writes the fields in a fixed order, putting a 1 or 0 int before each nullable
 * number or list. CREATOR.createFromParcel must read them back in that same order, because a
 * reader that skips or reorders a field would misread everything after it. Content items use
 * ContentBean's own writeToParcel on the way out and parcelableCreator on the way back.
 */
package info.fenridor.bridgingNews.data.bean.me

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/**
 * 页面 意见详情和意见列表
 * 基本信息
 */
class FeedbackDetailList(
        /**
         * 反馈表 id
         */
        var feedbackId: Int?,
        /**
         * 反馈表 feedbackDetailId
         */
        var feedbackDetailId: Int?,
        /**
         * 反馈内容
         */
        var feedbackDetailContentArr: List<ContentBean>? = ArrayList(),
        /**
         * 消息类型
         */
        var sendType: String?,
        /**
         * 时间戳
         */
        var pubTimeStamp: Long?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A present id costs two ints (1, value), while a null id costs one int (0).
        feedbackId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        feedbackDetailId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // An empty list still writes 1 and a size of 0, so it comes back as an empty list rather
        // than null.
        feedbackDetailContentArr?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (bean in it) {
                bean.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)

        // sendType has no marker, since Parcel.writeString records null itself.
        parcel.writeString(sendType)
        pubTimeStamp?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedbackDetailList> {
        override fun createFromParcel(parcel: Parcel): FeedbackDetailList {
            return FeedbackDetailList(
                    parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                    parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                    parcel.readInt().let { if (it == 0) null else List(parcel.readInt()) { parcelableCreator<ContentBean>().createFromParcel(parcel) } },
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else parcel.readLong() }
            )
        }

        override fun newArray(size: Int): Array<FeedbackDetailList?> {
            return arrayOfNulls(size)
        }
    }
}
