/*
 * Stand-in for Umeng share's share-board click listener (com.umeng.socialize, not served here).
 * platformKey is the platform's name for a platform item, or the platform text given to
 * ShareAction.addButton for an added button (whose shareMedia is null).
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ShareBoardlistener {
    void onclick(String platformKey, SHARE_MEDIA shareMedia);
}
