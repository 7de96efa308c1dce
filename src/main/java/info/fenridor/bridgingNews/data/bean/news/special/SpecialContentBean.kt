package info.fenridor.bridgingNews.data.bean.news.special

/**
 * 描述: 专题icon实体
 */
data class SpecialContentBean(
    var appInfoId: Int?,
    var columnColor: String?,// 背景颜色
    var contentId: Int?,
    var mid: Int?,
    var specialId: Int?,
    var status: Boolean?,
    var threeColumnId: List<SpecialColumnBean>?,// 专题id
    var timeType: Int?,
    var twoColumnId: String?,
    var url: String? // 专题图标
)
