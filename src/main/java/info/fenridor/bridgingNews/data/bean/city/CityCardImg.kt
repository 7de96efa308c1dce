/*
 * Holds one image path with its integer index, both mutable.
 */
package info.fenridor.bridgingNews.data.bean.city

data class CityCardImg(var imgPath: String, var index: Int)
