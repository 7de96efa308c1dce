package info.fenridor.bridgingNews.data.bean.city

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * All constructor properties are written to and read from the Parcel by the generated code.
 */
@Parcelize
data class CountryType(
    var id: Int = 7,//区县ID
    var pid: String = "",
    var name: String = "",//区县名
    var nameEn: String = "",//区县name_en
    var level: Int = 0,//级别 (0:县，1:地级市，2：省份，3：直辖市，4：区)
    var code: String = "",//区县code 四位
    var type: Int = 1 //0:没有下级， 1:有下级
) : Parcelable
