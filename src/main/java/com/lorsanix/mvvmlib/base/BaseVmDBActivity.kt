/*
 * Activity base whose dataBindingInit sets the content view through DataBindingUtil, keeps the
 * binding in mBinding and returns true.
 */
package com.lorsanix.mvvmlib.base

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * 带ViewModel 可使用DatabBinding的Activity抽象基类
 *
 */
@Suppress("unused")
abstract class BaseVmDBActivity<VM : BaseViewModel, DB : ViewDataBinding> : BaseVmActivity<VM>() {

    var mBinding: DB? = null


    override fun dataBindingInit(): Boolean {
        mBinding = DataBindingUtil.setContentView(this, getContentLayoutId())
        mBinding?.setLifecycleOwner(this)
        return true
    }

}
