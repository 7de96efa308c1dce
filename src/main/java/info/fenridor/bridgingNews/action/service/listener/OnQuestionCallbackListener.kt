/*
 * Callback that passes a chat info together with one question-and-answer entry.
 */
package info.fenridor.bridgingNews.action.service.listener

import info.fenridor.bridgingNews.data.bean.service.ChatInfo
import info.fenridor.bridgingNews.data.bean.service.QueAnsInfo

/**
 * 问答参配置列表回调
 */
interface OnQuestionCallbackListener {
    fun questionCallback(mChatInfo: ChatInfo, mQueAnsInfo: QueAnsInfo)
}
