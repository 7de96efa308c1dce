/*
 * Single-method callback that receives the position of a clicked item.
 */
package info.fenridor.bridgingNews.widget.rollpagerview

interface OnItemClickListener {
    fun onItemClick(position: Int)
}
