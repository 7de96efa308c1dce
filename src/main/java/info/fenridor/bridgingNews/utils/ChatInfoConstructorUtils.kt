/*
 * Builds ChatInfo objects for the chat and service screen by combining caller-supplied message
 * fields with the current user's avatar URL and login state, both read from UserUtil at call time.
 * Every parameter has a default, so callers name only the fields they set.
 */
package info.fenridor.bridgingNews.utils

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.news.search.NewsSearchBean
import info.fenridor.bridgingNews.data.bean.service.ChatInfo
import info.fenridor.bridgingNews.data.bean.service.QueAnsInfoList
import info.fenridor.bridgingNews.data.bean.service.ServiceColumn

class ChatInfoConstructorUtils {

    companion object {

        fun constructorChatInfo(
            chatType: Int = 0,
            chatContent: String = "",
            answerContent: QueAnsInfoList? = null,
            chatQuestions: List<QueAnsInfoList>? = null,
            serviceColumn: List<ServiceColumn>? = null,
            recommendNewsList: List<NewsSearchBean>? = null,
            isSystem: Boolean = true,
            columnName: String = "",
            page: Int = 1
        ): ChatInfo {

            // getUser can return null; the avatar URL argument is then null, and ic_user_def is
            // still passed as the default user icon.
            val user = UserUtil.getUser()
            // These arguments are positional and must follow ChatInfo's constructor order: robot
            // avatar, user avatar URL, default user icon, login flag, then the parameters in
            // declared order.
            return ChatInfo(
                    R.mipmap.icon_robot_avatar, user?.headImageUrl, R.mipmap.ic_user_def,
                    UserUtil.isLogin(), chatType, chatContent, answerContent, chatQuestions, serviceColumn, recommendNewsList,
                    isSystem, columnName, page
            )
        }

    }

}
