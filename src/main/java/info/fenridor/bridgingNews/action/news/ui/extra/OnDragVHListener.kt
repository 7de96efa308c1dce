package info.fenridor.bridgingNews.action.news.ui.extra

/**
 * A ViewHolder that marks itself while it is dragged.
 */
interface OnDragVHListener {
    fun onItemSelected()
    fun onItemFinish()
}
