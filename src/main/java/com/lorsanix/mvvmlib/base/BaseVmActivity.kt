/*
 * Activity base that creates its ViewModel in onCreate and ties its toast and loading events to
 * showShort, showLoading and dismissLoading, before the subclass adds its observers and before
 * super.onCreate runs.
 */
package com.lorsanix.mvvmlib.base

import android.os.Bundle
import com.lorsanix.mvvmlib.ext.showShort

/**
 * 带ViewModel的Activity抽象基类
 *
 */
@Suppress("unused")
abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {

    var mViewModel: VM? = null


    /**
     * 初始化ViewModel
     */
    abstract fun initViewModel(): VM

    /**
     * 注册ViewModel与View的契约事件回调逻辑
     */
    fun registerBaseObserve() {
        mViewModel?.uiLiveData?.toastLiveData?.observe(this) {
            showShort(it)
        }
        mViewModel?.uiLiveData?.loadingLiveData?.observe(this) { info ->
            if (info.isShow) showLoading(info.msg ?: "")
            else dismissLoading()
        }
    }

    /**
     * 注册UI事件
     */
    abstract fun registerDataObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initViewModel()
        registerBaseObserve()
        registerDataObserve()
        super.onCreate(savedInstanceState)
    }

    /**
     * Reports that no data binding was set up; BaseVmDBActivity overrides this.
     */
    override fun dataBindingInit(): Boolean {
        return false
    }


}
