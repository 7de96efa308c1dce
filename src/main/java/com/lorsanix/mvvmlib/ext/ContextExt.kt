/*
 * Context helpers that read the app's version name and code from its own package info, find the
 * current process name, and show toasts.
 */
package com.lorsanix.mvvmlib.ext

import android.app.ActivityManager
import android.content.Context
import com.blankj.utilcode.util.ToastUtils

fun Context.getAppVersionName(): String = packageManager.getPackageInfo(packageName, 0).versionName

fun Context.getAppVersionCode(): Long =
    packageManager.getPackageInfo(packageName, 0).longVersionCode

fun Context.getProcessName(): String? {
    val mActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    mActivityManager.runningAppProcesses?.let {
        // Returns null when the process list is null or empty, or when no entry's pid equals this
        // process's pid.
        if (it.isEmpty()) return null
        for (appProcess in it) {
            //根据进程的信息获取当前进程的名字
            if (appProcess.pid == android.os.Process.myPid()) {
                return appProcess.processName
            }
        }
    }
    return null
}

fun Context.showShort(msg: String?) {
    ToastUtils.showShort(msg)
}

fun Context.showLong(msg: String?) {
    ToastUtils.showLong(msg)
}

@JvmName("showShortIn")
fun showShort(context: Context?, msg: String?) {
    ToastUtils.showShort(msg)
}
