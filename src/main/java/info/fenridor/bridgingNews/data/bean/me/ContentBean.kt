/*
 * Wraps a single nullable text value as a Parcelable record.
 */
package info.fenridor.bridgingNews.data.bean.me

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ContentBean(
    var text: String?
) : Parcelable
