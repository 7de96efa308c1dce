/*
 * Holds one feedback question with its evaluation, status, timestamp and detail entries, and turns
 * it into an Android Parcel and back. writeToParcel writes the fields in declaration order, and
 * the Parcel constructor reads them back in that same order, so the two must change together.
 * CREATOR passes incoming parcels to that constructor. Each detail entry is written by its own
 * writeToParcel and rebuilt through FeedbackDetailList.CREATOR.
 */
package info.fenridor.bridgingNews.data.bean.me

import android.os.Parcel
import android.os.Parcelable

data class QuestionList(
        var question: String? = "",
        var feedbackId: Int? = 0,
        var insertTime: String? = "",
        var evaluateContent: String? = "",
        var evaluateTime: String? = "",
        var feedbackStatus: Int? = 0,
        var pubTimeStamp: Long? = 0,
        var feedbackDetailList: List<FeedbackDetailList>? = arrayListOf()
) : Parcelable {
        // Nullable values are preceded by a presence flag (0 = null, 1 = present)
        constructor(source: Parcel) : this(
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        if (source.readInt() == 0) null else source.readLong(),
        if (source.readInt() == 0) null else List(source.readInt()) { FeedbackDetailList.CREATOR.createFromParcel(source) }
)

        /**
         * Zero means no file descriptors are among the written values.
         */
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(question)
                // A null id is written as 0 alone, and a present one as 1 then the value, so 42
                // becomes 1, 42.
                feedbackId.let {
                        if (it == null) {
                                writeInt(0)
                        } else {
                                writeInt(1)
                                writeInt(it)
                        }
                }
                writeString(insertTime)
                writeString(evaluateContent)
                writeString(evaluateTime)
                feedbackStatus.let {
                        if (it == null) {
                                writeInt(0)
                        } else {
                                writeInt(1)
                                writeInt(it)
                        }
                }
                // Same flag scheme, but the value is a long, which the reader matches with
                // readLong.
                pubTimeStamp.let {
                        if (it == null) {
                                writeInt(0)
                        } else {
                                writeInt(1)
                                writeLong(it)
                        }
                }
                // The property is copied to a local so that the null check smart-casts a var.
                val detailList = feedbackDetailList
                if (detailList == null) {
                        writeInt(0)
                } else {
                        writeInt(1)
                        // The count goes before the entries so the reader knows how many to
                        // rebuild; two entries give 1, 2, entry, entry.
                        writeInt(detailList.size)
                        detailList.forEach { it.writeToParcel(this, flags) }
                }
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<QuestionList> = object : Parcelable.Creator<QuestionList> {
                        override fun createFromParcel(source: Parcel): QuestionList = QuestionList(source)
                        override fun newArray(size: Int): Array<QuestionList?> = arrayOfNulls(size)
                }
        }
}
