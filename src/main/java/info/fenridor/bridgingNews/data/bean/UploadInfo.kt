/*
 * Carries nine nullable string fields describing one attachment and makes them Parcelable, so the
 * record can be passed between Android components.
 */
package info.fenridor.bridgingNews.data.bean

import android.os.Parcel
import android.os.Parcelable

data class UploadInfo(
        var attId: String?,
        var attName: String?,
        var attType: String?,
        var url: String?,
        var insertTime: String?,
        var wosName: String?,
        var fileFormat: String?,
        var storeType: String?,
        var thumbnailUrl: String?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UploadInfo> = object : Parcelable.Creator<UploadInfo> {
            // Rebuilds the object by reading nine strings in exactly the order writeToParcel
            // writes them; reordering either side would shift values into the wrong fields.
            override fun createFromParcel(parcel: Parcel): UploadInfo {
                return UploadInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<UploadInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Every field is a nullable string written directly, so no presence flag is needed, unlike the
     * residenceTime long in Advert.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(attId)
        parcel.writeString(attName)
        parcel.writeString(attType)
        parcel.writeString(url)
        parcel.writeString(insertTime)
        parcel.writeString(wosName)
        parcel.writeString(fileFormat)
        parcel.writeString(storeType)
        parcel.writeString(thumbnailUrl)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }
}
