/*
 * Sets up process-wide services at app start: it publishes itself through a static holder,
 * registers with ActivityManager, then configures Logger, MMKV storage and crash capture.
 */
package com.lorsanix.mvvmlib.base

import android.app.Application

import com.blankj.utilcode.util.CrashUtils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.tencent.mmkv.MMKV

open class BaseApplication : Application() {
    companion object {
        /**
         * Reading this before onCreate has assigned Holder.instance throws
         * UninitializedPropertyAccessException.
         */
        val application: Application
            get() = Holder.instance
    }

    object Holder {
        lateinit var instance: Application
    }

    override fun onCreate() {
        super.onCreate()
        Holder.instance = this
        ActivityManager.get().registerManager(this)
        //Logger的初始化配置
        val formatStrategy: FormatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false) // 决定是否显示线程信息。true则显示
                .methodCount(0) // 方法行的深度显示。 每个日志打印几行
                .methodOffset(7) // 偏离方法行
                .tag("")
                .build()
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            // Returning false drops every message at every priority, so Logger calls print nothing
            // through this adapter.
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
        MMKV.initialize(this);
        CrashUtils.init()
    }

}
