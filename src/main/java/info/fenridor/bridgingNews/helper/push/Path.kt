/*
 * Carries one push message's fields, each nullable and defaulting to an empty string, zero or a
 * fresh Properties.
 */
package info.fenridor.bridgingNews.helper.push

data class Path(
	val befrom: String? = "",
	val href: String? = "",
	val id: String? = "",
	val jsonUrl: String? = "",
	val properties: Properties? = Properties(),
	val pushContent: String? = "",
	val pushTitle: String? = "",
	val storyType: String? = "",
	val time: String? = "",
	val type: Int? = 0
)
