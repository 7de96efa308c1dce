/*
 * Receives login results; on failure the platform may be null.
 */
package com.news.umenglib.listener

import com.umeng.socialize.bean.SHARE_MEDIA

interface AuthLoginListener {
    fun success(share_media: SHARE_MEDIA,map: Map<String, String>)
    fun failed(share_media: SHARE_MEDIA?,msg:String)
}
