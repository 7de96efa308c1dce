package info.fenridor.bridgingNews.helper

import android.content.Context
import com.news.umenglib.config.ThirdAppInfoConfig
import com.news.umenglib.config.UmengConfig
import com.umeng.commonsdk.UMConfigure

/**
 * Outside SDKs that may start only after the user has agreed to the privacy policy.
 */
object ThirdSdkHelper {

    fun initUmeng(context: Context) {
        UMConfigure.init(context, ThirdAppInfoConfig.UMENG_APP_KEY, "official", UMConfigure.DEVICE_TYPE_PHONE, "")
        UmengConfig.initConfig(context)
    }
}
