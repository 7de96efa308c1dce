/*
 * List adapter that puts each SeatModel's name into seat_name and highlights the checked entry. It
 * picks the full or normal row layout from isFull once, at construction.
 */
package info.fenridor.bridgingNews.widget.videoplayer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.widget.videoplayer.bean.SeatModel

class SeatAdapter (var isFull:Boolean):BaseQuickAdapter<SeatModel, BaseViewHolder>(
    if (isFull)
    R.layout.item_seat_full else R.layout.item_seat
) {

    override fun convert(helper: BaseViewHolder, item: SeatModel) {
        // The background follows ischeck, and taps on seat_name go through the adapter's
        // child-click listener.
        helper.setText(R.id.seat_name,item.name).addOnClickListener(R.id.seat_name)
                .setBackgroundRes(R.id.seat_name,if (item.ischeck)R.drawable.shape_live_checked else R.drawable.shape_live)
    }

}
