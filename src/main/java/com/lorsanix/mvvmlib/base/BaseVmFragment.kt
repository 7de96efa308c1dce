/*
 * Fragment base that builds its view model once the view exists, then ties the view model's toast
 * and loading live data to toasts and loading UI for the lifetime of the view.
 */
package com.lorsanix.mvvmlib.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorsanix.mvvmlib.ext.showShort

/**
 * 简述：    fragment基类
 */
abstract class BaseVmFragment<VM : BaseViewModel>(userLazyLoad: Boolean = false) :
    BaseFragment(userLazyLoad) {
    var mViewModel: VM? = null

    /**
     * 初始化viewmodel
     */
    abstract fun initViewModel(): VM

    /**
     * 注册子类需要的数据处理
     */
    abstract fun registerDataObserve()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model is set before both register calls because they read mViewModel, and it is
        // rebuilt each time the view is recreated.
        mViewModel = initViewModel()
        registerBaseObserve()
        registerDataObserve()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 注册基础全局观察（提示与加载状态）
     */
    fun registerBaseObserve() {
        //提示
        mViewModel?.uiLiveData?.toastLiveData?.observe(viewLifecycleOwner) {
            showShort(it)
        }
        //加载状态
        mViewModel?.uiLiveData?.loadingLiveData?.observe(viewLifecycleOwner) {
            with(it) {
                // A null msg is passed to showLoading as an empty string.
                if (isShow) showLoading(msg ?: "") else dismissLoading()
            }
        }
    }

    override fun dataBindingInit(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        //返回null 时走默认的实现
        return null
    }
}
