package info.fenridor.bridgingNews.data.bean.city

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A city number (an account that publishes news) and, for the user's own one, its application:
 * checkType "0" applying, "1" rejected (refuesReson), "2" approved (cbURL, cbUsername, cbPassword),
 * "3" submitted. foucs tells whether the user follows it.
 */
@Parcelize
data class CityNumberInfo(
    var id: String? = "",
    var subscribeName: String? = "",
    var description: String? = "",
    var subscribeImage: String? = "",
    var foucs: Boolean? = false,
    var newsCount: Int = 0,
    var subscribeCount: Int? = 0,
    var subTypeId: Int? = 0,
    var county: String? = "",
    var province: String? = "",
    var city: String? = "",
    var organizationName: String? = "",
    var certificationImages: String? = "",
    var certificationCode: String? = "",
    var remark: String? = "",
    var contactName: String? = "",
    var email: String? = "",
    var phone: String? = "",
    var enterType: String? = "",
    var enterTypeId: String? = "",
    var checkType: String? = "",
    var refuesReson: String? = null,
    var cbURL: String? = "",
    var cbUsername: String? = "",
    var cbPassword: String? = ""
) : Parcelable
