/*
 * Holds compile-time constants for third-party login and sharing: app keys and secrets for the
 * social SDKs, package names that identify the official client apps, and the FileProvider
 * authority.
 */
package com.news.umenglib.config

object ThirdAppInfoConfig {
    const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"
    const val QQ_APP_ID="YOUR_QQ_APP_ID"
    const val QQ_APP_KEY="YOUR_QQ_APP_KEY"

    const val WX_APP_KEY = "YOUR_WX_APP_KEY"
    const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"

    const val WX_WORK_SCHEMA = "YOUR_WX_WORK_SCHEMA"
    const val WX_WORK_APP_ID = "YOUR_WX_WORK_APP_ID"
    const val WX_WORK_APP_KEY = "YOUR_WX_WORK_APP_KEY"
    const val WX_WORK_AGENT_ID = "YOUR_WX_WORK_AGENT_ID"


    const val TWITTER_APP_KEY = "YOUR_TWITTER_APP_KEY"
    const val TWITTER_APP_SECRET = "YOUR_TWITTER_APP_SECRET"
    //官方应用包名
    const val PACKAGE_NAME_TWITTER = "com.twitter.android"
    const val PACKAGE_NAME_FACEBOOK = "com.facebook.katana"
    const val PACKAGE_NAME_INSTAGRAM = "com.instagram.android"
    const val PACKAGE_NAME_YOUTUBE = "com.google.android.youtube"

    /**
     * Must match the authority declared for the app's FileProvider, since UmengConfig passes it to
     * the WeChat share setup.
     */
    const val FILE_PROVIDER = "info.fenridor.bridgingnews.fileprovider"

}
