/*
 * Stand-in for Umeng share (com.umeng.socialize, not served by any registry here): the platforms
 * the app names, each with the package of the app that shares or signs in for it, and the icon and
 * name the share board shows. No social app is installed on this host.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.R;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm", R.drawable.umeng_socialize_wechat, R.string.umeng_socialize_text_weixin_key),
    WEIXIN_CIRCLE("com.tencent.mm", R.drawable.umeng_socialize_wxcircle, R.string.umeng_socialize_text_weixin_circle_key),
    QQ("com.tencent.mobileqq", R.drawable.umeng_socialize_qq, R.string.umeng_socialize_text_qq_key),
    QZONE("com.tencent.mobileqq", R.drawable.umeng_socialize_qzone, R.string.umeng_socialize_text_qq_zone_key),
    FACEBOOK("com.facebook.katana", R.drawable.umeng_socialize_facebook, R.string.umeng_socialize_text_facebook_key),
    TWITTER("com.twitter.android", R.drawable.umeng_socialize_twitter, R.string.umeng_socialize_text_twitter_key);

    final String appPackage;
    public final int icon;
    public final int label;

    SHARE_MEDIA(String appPackage, int icon, int label) {
        this.appPackage = appPackage;
        this.icon = icon;
        this.label = label;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
