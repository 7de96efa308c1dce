/*
 * Starts the application: it stores itself in baseApp and the application context in
 * ApplicationContextSingleton, sets up ARouter and the network layer, and starts Umeng only when
 * the saved privacy-agreement flag is true.
 */
package info.fenridor.bridgingNews

import com.alibaba.android.arouter.launcher.ARouter
import com.lorsanix.mvvmlib.base.ActivityManager
import com.lorsanix.mvvmlib.base.BaseApplication
import info.fenridor.bridgingNews.base.ApplicationContextSingleton
import info.fenridor.bridgingNews.config.NetConfig
import info.fenridor.bridgingNews.helper.ThirdSdkHelper
import info.fenridor.bridgingNews.utils.MMKVUtil

class App : BaseApplication() {

    companion object {
        var baseApp: App? = null
    }

    override fun onCreate() {
        super.onCreate()
        baseApp = this
        ApplicationContextSingleton.getInstance().applicationContext = applicationContext
        ARouter.init(this)
        NetConfig.init()
        // The first agreement initialises Umeng from the splash screen; later launches do it here.
        if (MMKVUtil.getBoolean("privacy_agreement")) {
            ThirdSdkHelper.initUmeng(this)
        }
    }

    /**
     * Finishes every activity that ActivityManager tracks, then kills the process so nothing keeps
     * running.
     */
    fun exitApp() {
        ActivityManager.get().finishAll()
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
