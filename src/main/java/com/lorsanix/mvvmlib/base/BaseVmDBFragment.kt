/*
 * Fragment base whose dataBindingInit inflates getLayoutId into a binding kept in mBinding and
 * returns its root view.
 */
package com.lorsanix.mvvmlib.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * 带ViewModel 可使用DatabBinding的Fragment抽象基类
 *
 */
@Suppress("unused")
abstract class BaseVmDBFragment<VM : BaseViewModel, DB : ViewDataBinding>(useLazyLoad: Boolean=false) : BaseVmFragment<VM>(useLazyLoad) {

    var mBinding: DB? = null

    override fun dataBindingInit(inflater: LayoutInflater,container: ViewGroup?): View? {
        // attachToParent is false, so the view is returned rather than added to container.
        mBinding= DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return mBinding?.root
    }
}
