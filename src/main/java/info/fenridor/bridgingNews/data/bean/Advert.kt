/*
 * Holds one advert record and lets it travel inside an Android Parcel, for example between
 * components through an Intent. writeToParcel and CREATOR.createFromParcel must keep the same
 * field order, since a Parcel is read back by position.
 */
package info.fenridor.bridgingNews.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 广告
 */
data class Advert(
        var appInfoId: String?,
        var advertId: String?,
        var advertExplain: String?,
        var imgPath: String?,
        var createTime: String?,
        var startTime: String?,
        var endTime: String?,
        var residenceTime: Long? = 0L,
        var type: String?,
        var advertUrl: String?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Advert> = object : Parcelable.Creator<Advert> {
            // Reads the ten fields in the order writeToParcel wrote them; residenceTime is
            // preceded by an int flag, so 0 yields null and any other value is followed by the
            // long.
            override fun createFromParcel(parcel: Parcel): Advert {
                return Advert(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<Advert?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appInfoId)
        parcel.writeString(advertId)
        parcel.writeString(advertExplain)
        parcel.writeString(imgPath)
        parcel.writeString(createTime)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        // The local copy lets the compiler smart-cast the mutable nullable property to Long; null
        // is written as 0, a value such as 5000 as 1 then 5000.
        val residenceTime = residenceTime
        if (residenceTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(residenceTime)
        }
        parcel.writeString(type)
        parcel.writeString(advertUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
}
