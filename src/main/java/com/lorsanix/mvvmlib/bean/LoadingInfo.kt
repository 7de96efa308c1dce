/*
 * Loading state: whether to show it, plus an optional message, shown by default.
 */
package com.lorsanix.mvvmlib.bean

data class LoadingInfo(var isShow: Boolean = true, var msg: String? = "")
