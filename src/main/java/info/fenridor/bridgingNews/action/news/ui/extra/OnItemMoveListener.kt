package info.fenridor.bridgingNews.action.news.ui.extra

/**
 * The adapter moves an item when ItemDragHelperCallback drags it from one adapter position to another.
 */
interface OnItemMoveListener {
    fun onItemMove(fromPosition: Int, toPosition: Int)
}
