/*
 * Carries a single nullable status string, with no parcel support.
 */
package info.fenridor.bridgingNews.data.bean.me

data class StatusBean(
        var status: String?
)
