/*
 * Holds one subscription record; every field is nullable, so any of them may be absent.
 */
package info.fenridor.bridgingNews.data.bean.city

data class FollowCityNumber(
    val appInfoId: String?,
    val id: String?,
    val subTime: String?,
    val subscribeId: String?,
    val subscribeNumber: CityNumberInfo?,
    val userId: String?
)
