/*
 * Immutable value holding a title, a desc text and an integer resId.
 */
package info.fenridor.bridgingNews.data.bean

data class GuideBean(
        val title: String,
        val desc: String,
        val resId: Int)
