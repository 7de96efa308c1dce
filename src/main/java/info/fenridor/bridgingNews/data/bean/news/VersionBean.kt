/*
 * Holds read-only version details: download URL, lowest and current version codes, change text,
 * status code.
 */
package info.fenridor.bridgingNews.data.bean.news

data class VersionBean(
    val androidDownloadUrl: String,
    val androidLowestVersionCode: Int,
    val modifyContent: String,
    val updateStatus: Int,
    val versionCode: Int,
    val versionName: String
)
