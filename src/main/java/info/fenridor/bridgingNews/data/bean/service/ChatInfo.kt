/*
 * Holds one chat message: its text, robot and user avatars, login state, an answer, suggested
 * questions, departments, and recommended news with a page number starting at 1. Implementing
 * MultiItemEntity lets a multi-type list adapter choose each row's layout from chatType.
 */
package info.fenridor.bridgingNews.data.bean.service

import com.chad.library.adapter.base.entity.MultiItemEntity

import info.fenridor.bridgingNews.data.bean.news.search.NewsSearchBean

/**
 * 描述：每条聊天信息实体类
 */
data class ChatInfo(
        /**
         * 机器人头像
         */
        var robotIcon: Int?,
        /**
         * 用户头像
         */
        var chatIcon: String?,
        /**
         * 默认用户头像
         */
        var chatDefaultIcon: Int?,
        /**
         * 是否已登录
         */
        var isLogin: Boolean,
        /**
         * 聊天内容类型
         */
        var chatType: Int = 0,
        /**
         * 聊天内容
         */
        var chatContent: String?,
        /**
         * 回答的内容
         */
        var answerContent: QueAnsInfoList?,

        /**
         * 机器人给出的相关问题
         */
        var chatQuestions: List<QueAnsInfoList>?,
        /**
         * 部门列表
         */
        var serviceColumn: List<ServiceColumn>?,
        /**
         * 推荐新闻
         */
        var recommendNewsList: List<NewsSearchBean>? = null,
        /**
         * 是否是系统消息
         */
        var isSystem: Boolean?,
        /**
         * 栏目名称
         */
        var columnName: String?,
        /**
         * 新闻推荐分页
         */
        var page: Int = 1


) : MultiItemEntity {
    /**
     * The view type is just chatType, which defaults to 0; it is a var, so reassigning it changes
     * the type this item reports.
     */
    override fun getItemType(): Int = chatType
}
