/*
 * Holds an id, title image, name, description and enter type, all strings, passable between
 * components as a Parcelable.
 */
package info.fenridor.bridgingNews.data.bean.city

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CityNumType(var id: String,
                       var titleImage: String,
                       var name: String,
                       var description: String,
                       var enterType: String) : Parcelable
