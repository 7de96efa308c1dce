/*
 * Holds one live-stream list entry and reports its view type to a multi-item adapter through
 * getItemType. Fields are mutable, and most are nullable with defaults, so a partly filled entry
 * can still be built.
 */
package info.fenridor.bridgingNews.data.bean.video

import com.chad.library.adapter.base.entity.MultiItemEntity
import info.fenridor.bridgingNews.config.NewsColumnConfig

data class LiveListBean(
    var showType: Int,
    var id: String? = "",
    var title: String? = "",
    var imgUrl: String? = "",
    var status: Int? = 1,
    var isSpeak: String? = "1",
    var top: Boolean,
    var newsTime: String? = "",
    var timestamp: Long? = 0,
    var pv: String? = "",
    var colList: List<ColListBean>? = arrayListOf()
) : MultiItemEntity {

    override fun getItemType(): Int {
        // Only a showType contained in NewsColumnConfig.LIVE_TYPE is passed through as the view
        // type; any other value maps to -1.
        return if (NewsColumnConfig.LIVE_TYPE.contains(showType)) {
            showType
        } else {
            -1
        }
    }

}
