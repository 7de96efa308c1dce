/*
 * Backs an image grid whose cells show the items of the list the caller hands in. The adapter
 * keeps that same list object and edits it in place, so the caller sees every deletion. Deleting
 * an image removes it from the list, redraws the grid and calls onRemoveClick. While fewer than
 * selectMax images are present, a trailing add cell calls onAddPicClick.
 */
package info.fenridor.bridgingNews.action.city.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.news.picturelib.entity.LocalMedia
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.utils.ImgUtils

/** The picked images with a delete mark each, then an "add" cell while fewer than selectMax. */
class GridImageAdapter(context: Context, private val mOnAddPicClickListener: onAddPicClickListener) :
    RecyclerView.Adapter<GridImageAdapter.ViewHolder>() {

    interface onAddPicClickListener {
        fun onAddPicClick()
        fun onRemoveClick()
    }

    private val mInflater = LayoutInflater.from(context)
    private var list: MutableList<LocalMedia> = ArrayList()
    private var selectMax = 9

    fun setSelectMax(selectMax: Int) {
        this.selectMax = selectMax
    }

    fun setList(list: MutableList<LocalMedia>) {
        this.list = list
    }

    fun getListSize(): Int = list.size

    /**
     * Adds one extra cell for adding while the list is below the limit: 3 images with selectMax 9
     * give 4 cells, with position 3 as the add cell, while 9 images give 9 cells and no add cell.
     */
    override fun getItemCount(): Int = if (list.size < selectMax) list.size + 1 else list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(mInflater.inflate(R.layout.item_grid_image, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == list.size) {
            holder.image.setImageResource(R.drawable.ic_add_image)
            holder.del.visibility = View.INVISIBLE
            holder.image.setOnClickListener { mOnAddPicClickListener.onAddPicClick() }
            return
        }
        val media = list[position]
        // A cropped copy takes priority over a compressed one, which takes priority over the
        // original; a null path is loaded as an empty string.
        val path = when {
            media.isCut -> media.cutPath
            media.isCompressed -> media.compressPath
            else -> media.path
        }
        ImgUtils.loadUrlImage(holder.image, path ?: "")
        // Holders are recycled, so the click listener a former add cell left on the image is
        // cleared here.
        holder.image.setOnClickListener(null)
        holder.del.visibility = View.VISIBLE
        holder.del.setOnClickListener {
            // The position is read at click time because earlier removals shift positions after
            // binding; the check skips a holder that is detached or out of range.
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION && index < list.size) {
                list.removeAt(index)
                notifyDataSetChanged()
                mOnAddPicClickListener.onRemoveClick()
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_image)
        val del: ImageView = view.findViewById(R.id.iv_del)
    }
}
