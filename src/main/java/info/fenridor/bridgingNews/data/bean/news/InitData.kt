/*
 * Carries one nullable flag, false by default, made Parcelable through generated Parcelize code.
 */
package info.fenridor.bridgingNews.data.bean.news

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InitData(
    var facebook: Boolean? = false
) : Parcelable
