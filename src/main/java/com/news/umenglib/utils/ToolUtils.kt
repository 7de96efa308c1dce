/*
 * Puts a URL on the system clipboard as plain text labelled "url", replacing whatever the
 * clipboard held before.
 */
package com.news.umenglib.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ToolUtils {
    /** 复制链接到剪贴板 */
    fun copyUrl(activity: Activity, url: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url))
    }
}
