/*
 * Wraps an item of any type for a multi-type list adapter, which reads its view type through
 * getItemType, and carries two mutable boolean flags alongside it.
 */
package info.fenridor.bridgingNews.data.bean.city

import com.chad.library.adapter.base.entity.MultiItemEntity

import info.fenridor.bridgingNews.data.bean.me.NewsRecordBean
import info.fenridor.bridgingNews.data.bean.me.NewsSaveBean

class MultiCityNumberHomeNews(private var showType: Int = 0,
                              val data:Any?,var ischeck:Boolean = false,var isshow:Boolean = false) : MultiItemEntity{
    override fun getItemType(): Int {
        return getShowType()
    }

    fun getShowType():Int{
        // Smart casts let NewsSaveBean and NewsRecordBean supply their own itemType; any other
        // data, including null, falls back to the constructor's showType.
        return when(data){
            is NewsSaveBean -> {
                data.itemType
            }
            is NewsRecordBean -> {
                data.itemType
            }
            else -> {
                showType
            }
        }
    }
}
