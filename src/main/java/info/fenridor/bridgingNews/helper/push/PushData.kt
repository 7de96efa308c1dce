/*
 * Wraps a single Path, which defaults to a Path with all-default fields.
 */
package info.fenridor.bridgingNews.helper.push

data class PushData(
	val path: Path? = Path()
)
