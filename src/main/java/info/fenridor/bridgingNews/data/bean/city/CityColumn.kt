/*
 * Mutable data class pairing a column name with an integer type code.
 */
package info.fenridor.bridgingNews.data.bean.city

data class CityColumn(var name: String, var type: Int)
