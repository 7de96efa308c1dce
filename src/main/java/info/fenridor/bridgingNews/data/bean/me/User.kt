/*
 * Holds a user's profile, contact details, counters, location and token, and turns it into an
 * Android Parcel and back. The fifteen string fields are written as plain strings. The thirdType
 * list is written as a flag, a count and its integers, placed between country and province.
 * Parcels carry no field names, so the Parcel constructor must read in exactly the order
 * writeToParcel writes. SerializedName maps headImageUrl to the JSON key imgurl for Gson only, and
 * the parcel order ignores that name.
 */
package info.fenridor.bridgingNews.data.bean.me

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class User(
        var password: String?,
        var personName: String?, // 昵称
        var description: String?, // 描述
        var sex: String?, // 性别
        var email: String?, // 邮箱
        var mobile: String?, // 电话
        var fansNum: String?, // 粉丝数
        var followNum: String?, // 关注数
        var user_id: String?, // 用户ID
        @SerializedName("imgurl") var headImageUrl: String?, // 头像
        var userAddr: String?,
        var token: String?, // 令牌
        var country: String?, // 国家
        var thirdType: List<Int>?, // 第三方Id
        var province: String?, // 省份
        var city: String? // 市
) : Parcelable {
    // The third-party type list is preceded by a presence flag (0 = null, 1 = present)
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            if (source.readInt() == 0) null else List(source.readInt()) { source.readInt() },
            source.readString(),
            source.readString()
    )

    /**
     * Zero means no file descriptors are among the written values.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(password)
        writeString(personName)
        writeString(description)
        writeString(sex)
        writeString(email)
        writeString(mobile)
        writeString(fansNum)
        writeString(followNum)
        writeString(user_id)
        writeString(headImageUrl)
        writeString(userAddr)
        writeString(token)
        writeString(country)
        // The property is copied to a local so that the null check smart-casts a var.
        val types = thirdType
        if (types == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The size goes first so the reader can build a list of that length; [1, 3] is written
            // as 1, 2, 1, 3, and null as 0.
            writeInt(types.size)
            types.forEach { writeInt(it) }
        }
        // Province and city come after the list, so moving the list block shifts every later read.
        writeString(province)
        writeString(city)
    }

    companion object {
        /**
         * Android looks up CREATOR as a static field to recreate User from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
            override fun createFromParcel(source: Parcel): User = User(source)
            override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
        }
    }
}
