package info.fenridor.bridgingNews.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Grid for a RecyclerView inside a scroll view: GridLayoutManager's auto-measure already sizes the
 * list to all its rows.
 */
class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout)
