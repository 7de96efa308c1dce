/*
 * Carries one feedback question with its id, publish timestamp and detail entries, and turns it
 * into an Android Parcel and back. writeToParcel and CREATOR.createFromParcel must handle the same
 * fields in the same order: id, question, timestamp, then the detail list. Each list item is
 * written and read through FeedbackDetailList's own writeToParcel and CREATOR.
 */
package info.fenridor.bridgingNews.data.bean.me

import android.os.Parcel
import android.os.Parcelable

data class QuestionDetail(
    var feedbackId: Int?,
    var question: String?,
    var pubTimeStamp: Long?,
    var feedbackDetailList: MutableList<FeedbackDetailList>? = mutableListOf()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // each nullable value is preceded by a 0/1 presence flag
        val feedbackId = feedbackId
        if (feedbackId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(feedbackId)
        }
        parcel.writeString(question)
        val pubTimeStamp = pubTimeStamp
        if (pubTimeStamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(pubTimeStamp)
        }
        val feedbackDetailList = feedbackDetailList
        if (feedbackDetailList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the items so the reader knows how many to read. An empty list
            // writes flag 1 and size 0, so it comes back as an empty list.
            parcel.writeInt(feedbackDetailList.size)
            for (item in feedbackDetailList) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuestionDetail> {
        override fun createFromParcel(parcel: Parcel): QuestionDetail {
            // Reads mirror the write order exactly. Any mismatch would shift every later read and
            // corrupt the rest of the object.
            val feedbackId = if (parcel.readInt() == 0) null else parcel.readInt()
            val question = parcel.readString()
            val pubTimeStamp = if (parcel.readInt() == 0) null else parcel.readLong()
            var feedbackDetailList: MutableList<FeedbackDetailList>? = null
            // A flag of 0 leaves the list null, so a null list stays null after the round trip
            // instead of becoming the constructor's default empty list.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<FeedbackDetailList>(size)
                for (i in 0 until size) {
                    list.add(FeedbackDetailList.CREATOR.createFromParcel(parcel))
                }
                feedbackDetailList = list
            }
            return QuestionDetail(feedbackId, question, pubTimeStamp, feedbackDetailList)
        }

        override fun newArray(size: Int): Array<QuestionDetail?> {
            return arrayOfNulls(size)
        }
    }

}
