/*
 * Carries sixteen string fields and one integer, subTypeId, as a Parcelable, so one instance can
 * be put into an Android Intent or Bundle and rebuilt on the other side.
 */
package info.fenridor.bridgingNews.data.bean.city

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CityNumParam(var enterTypeId: String,
                        var id: String,
                        var subscribeName: String,
                        var subscribeImage: String,
                        var province: String,
                        var city: String,
                        var county: String,
                        var description: String,
                        var enterType: String,
                        var contactName: String,
                        var phone: String,
                        var email: String,
                        var certificationCode: String,
                        var remark: String,
                        var certificationImages: String,
                        var subTypeId: Int,
                        var organizationName: String) : Parcelable
