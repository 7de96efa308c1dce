/*
 * Configures the Umeng SDK from a Context: automatic page tracking, a granted privacy-policy
 * result, and WeChat and Twitter credentials read from ThirdAppInfoConfig.
 */
package com.news.umenglib.config

import android.content.Context

import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

object UmengConfig {
    fun initConfig(context: Context){
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        // Consent is always reported as true; no user choice is read here.
        UMConfigure.submitPolicyGrantResult(context, true);//提交隐私政策同意结果

        PlatformConfig.setWeixin(ThirdAppInfoConfig.WX_APP_KEY, ThirdAppInfoConfig.WX_APP_SECRET)
        PlatformConfig.setWXFileProvider(ThirdAppInfoConfig.FILE_PROVIDER)
        PlatformConfig.setTwitter(ThirdAppInfoConfig.TWITTER_APP_KEY, ThirdAppInfoConfig.TWITTER_APP_SECRET)

    }
}
