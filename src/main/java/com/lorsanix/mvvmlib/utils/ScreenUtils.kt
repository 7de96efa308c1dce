/*
 * Display-metrics helpers; px2dip rounds, e.g. 300 px at density 2 gives 150.
 */
package com.lorsanix.mvvmlib.utils

import android.content.res.Resources
import android.util.DisplayMetrics

fun getScreenSize(): DisplayMetrics = Resources.getSystem().displayMetrics

fun Int.px2dip(): Int = (this / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
