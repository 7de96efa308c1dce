/*
 * Pairs data of any type with a mutable showType, which is returned unchanged as the adapter view
 * type.
 */
package info.fenridor.bridgingNews.data.bean.city

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MultiCityNumberNews(
    var showType: Int = 0,
    var data:Any?
) : MultiItemEntity {
    override fun getItemType(): Int {
        return showType
    }
}
