/*
 * Callback that passes a single chat info to the listener.
 */
package info.fenridor.bridgingNews.action.service.listener

import info.fenridor.bridgingNews.data.bean.service.ChatInfo

/**
 * 问答聊天界面配置回调
 */
interface OnServiceColumnCallbackListener {
    fun serviceColumnCallback(mChatInfo : ChatInfo)
}
