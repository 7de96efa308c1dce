/*
 * Stand-in for Umeng share's PlatformConfig (com.umeng.socialize, not served here): keeps the keys
 * the app registers. No platform SDK is in this build to read them.
 */
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinAppId, weixinSecret, wxFileProvider, twitterKey, twitterSecret;

    public static void setWeixin(String appId, String secret) {
        weixinAppId = appId;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static void setTwitter(String key, String secret) {
        twitterKey = key;
        twitterSecret = secret;
    }
}
