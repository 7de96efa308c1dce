package com.lorsanix.mvvmlib.livedata

import androidx.lifecycle.MutableLiveData
import com.lorsanix.mvvmlib.bean.LoadingInfo

/**
 * The UI events a view model sends to its screen: toasts and the loading indicator.
 */
class UILiveData {
    val toastLiveData = MutableLiveData<String?>()
    val loadingLiveData = LoadingLiveData()

    class LoadingLiveData : MutableLiveData<LoadingInfo>() {
        fun show(msg: String = "") {
            value = LoadingInfo(true, msg)
        }

        fun hide() {
            value = LoadingInfo(false)
        }
    }
}
