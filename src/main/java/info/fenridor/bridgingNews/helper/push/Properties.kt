/*
 * Holds extra metadata nested in a Path; each field is nullable, with empty-string or zero
 * defaults.
 */
package info.fenridor.bridgingNews.helper.push

data class Properties(
	val creatorId: String? = "",
	val defaultCoverSwitch: Int? = 0,
	val editorId: String? = "",
	val firstPass: String? = "",
	val groupName: String? = "",
	val originalCategory: String? = "",
	val reviewEditorId: String? = "",
	val watermark: String? = ""
)
