/*
 * Holds one row of a multi-type news list, carrying a news item, special-topic data or lists, plus
 * spacing and divider flags, and reporting showType as its view type to the list adapter.
 */
package info.fenridor.bridgingNews.data.bean.news

import com.chad.library.adapter.base.entity.MultiItemEntity
import info.fenridor.bridgingNews.data.bean.news.special.SpecialBean

data class MultiNewsListData(
    var showType: Int = 0,
    var newsList: News? = null,
    var specialModelsDataBean: ModelsDataBean? = null,
    var isShowSpecialTitle: Boolean = false,
    var isShowTopSpace: Boolean = false,  //是否显示和上个卡片的间距
    var isShowLine: Boolean = true, //是否显示下划线
    var isShowBottomSpace: Boolean = false,//是否显示看点底部间距
    var modelsDataList: MutableList<ModelsDataBean>? = null,
    var specialList: MutableList<SpecialBean>? = null
) : MultiItemEntity {
    /**
     * Returns showType unchanged, so rows left at the default 0 all share one view type.
     */
    override fun getItemType(): Int {
        return showType
    }
}
