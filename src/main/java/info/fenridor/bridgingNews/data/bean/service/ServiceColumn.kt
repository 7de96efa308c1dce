/*
 * Holds a column record with an optional list of nested child columns and makes it Parcelable so
 * Android can pass it through a Parcel. writeToParcel writes the fields in a fixed order and
 * createFromParcel reads them back in exactly that order. Any field added or moved in one method
 * must be mirrored in the other, or every later read is misaligned. Child columns are written and
 * read recursively, each one fully in place.
 */
package info.fenridor.bridgingNews.data.bean.service

import android.os.Parcel
import android.os.Parcelable

data class ServiceColumn(
    var appInfoId: String? = "",
    var columnId: String? = "",
    var name: String? = "",
    var coverImage: String? = "",
    var parentId: String? = "",
    var childrenColumn: List<ServiceColumn>? = ArrayList(),
    var  isShow:Int? = 0,
    var index: Int = 0,
    var appColumnType: String? = "0"
) :Parcelable{

    /**
     * The write order is the whole format, because a Parcel stores no field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appInfoId)
        parcel.writeString(columnId)
        parcel.writeString(name)
        parcel.writeString(coverImage)
        parcel.writeString(parentId)
        // Copying the mutable property into a local val lets the null check smart-cast it.
        val children = childrenColumn
        if (children == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(children.size)
            for (column in children) {
                column.writeToParcel(parcel, flags)
            }
        }
            // The nullable Int gets a presence flag before its value: null writes 0, while 3
            // writes 1 and then 3.
            if (isShow == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(isShow!!)
            }
        parcel.writeInt(index)
        parcel.writeString(appColumnType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceColumn> {
        override fun createFromParcel(parcel: Parcel): ServiceColumn {
            val appInfoId = parcel.readString()
            val columnId = parcel.readString()
            val name = parcel.readString()
            val coverImage = parcel.readString()
            val parentId = parcel.readString()
            // a leading flag of 0 marks a null list, otherwise the size and the items follow
            val childrenColumn: ArrayList<ServiceColumn>?
            if (parcel.readInt() == 0) {
                childrenColumn = null
            } else {
                val size = parcel.readInt()
                childrenColumn = ArrayList(size)
                for (i in 0 until size) {
                    childrenColumn.add(createFromParcel(parcel))
                }
            }
            // The value is read only when the flag is non-zero, so a null isShow comes back as
            // null. The non-nullable index that follows has no flag.
            val isShow = if (parcel.readInt() == 0) null else parcel.readInt()
            val index = parcel.readInt()
            val appColumnType = parcel.readString()
            return ServiceColumn(appInfoId, columnId, name, coverImage, parentId, childrenColumn, isShow, index, appColumnType)
        }

        override fun newArray(size: Int): Array<ServiceColumn?> {
            return arrayOfNulls(size)
        }
    }
}
