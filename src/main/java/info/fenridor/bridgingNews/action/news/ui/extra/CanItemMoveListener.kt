package info.fenridor.bridgingNews.action.news.ui.extra

/**
 * The adapter tells ItemDragHelperCallback whether an item may be dropped at an adapter position.
 */
interface CanItemMoveListener {
    fun canMove(position: Int): Boolean
}
