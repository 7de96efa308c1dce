/*
 * Receives share outcomes per platform, with a message on failure.
 */
package com.news.umenglib.listener

import com.umeng.socialize.bean.SHARE_MEDIA

interface ShareCallBackListener {
    fun success(share_media: SHARE_MEDIA)
    fun failed(share_media: SHARE_MEDIA,msg:String)
}
