/*
 * Builds a fragment's view and decides when it loads data. onCreateView takes a data-binding view
 * if the subclass supplies one, else inflates getLayoutId(). onViewCreated calls initView, and
 * with useLazyLoad off fetches data at once. With lazy loading on, the fetch waits for the first
 * onResume while the fragment is not hidden, guarded by mIsLoaded, which onDestroyView clears so a
 * recreated view loads again.
 */
package com.lorsanix.mvvmlib.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.orhanobut.logger.Logger

/**
 *带有懒加载的fragment基类
 *@param useLazyLoad 默认开启懒加载
 */
abstract class BaseFragment(private val useLazyLoad: Boolean = true) : Fragment()  {
    /**
     * Fragment的rootView
     */
    var mRootView: View? = null

    /**
     * True once the first visible resume since view creation has happened; it is set in both modes
     * but only gates fetching in lazy mode.
     */
    var mIsLoaded = false


    open fun dataBindingInit(inflater: LayoutInflater, container: ViewGroup?): View?{
        return null
    }

    abstract fun getLayoutId():Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var mainView = dataBindingInit(inflater, container)
        if (mainView == null) {
            mainView = inflater.inflate(getLayoutId(), container, false)
        }
        // mRootView keeps the unwrapped layout, while the view returned to the framework is
        // whatever wrapRoot produces.
        mRootView = mainView
        return wrapRoot(mainView)
    }

    open fun wrapRoot(mRootView: View?): View? { //子类可重写以包裹根布局
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        if (!useLazyLoad) {
            fetchDate()
        }
    }


    override fun onResume() {
        super.onResume()
        // A fragment hidden at its resume is skipped; nothing in this class retries when it is
        // later shown, so loading waits for a later onResume.
        if (!mIsLoaded && !isHidden) {
            mIsLoaded = true
            if (useLazyLoad) { //避免重复加载
                Logger.v("懒加载 -->" + this.javaClass.simpleName + " - " + this.hashCode())
                fetchDate()
            }
        }
        Logger.v("执行生命周期onResume -->" + this.javaClass.simpleName + " - " + this.hashCode())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mIsLoaded = false
        Logger.v("执行生命周期onDestroyView -->" + this.javaClass.simpleName + " - " + this.hashCode())
    }

    override fun onPause() {
        super.onPause()
        Logger.v("执行生命周期onPause -->" + this.javaClass.simpleName + " - " + this.hashCode())
    }

    override fun onStart() {
        super.onStart()
        Logger.v("执行生命周期onStart -->" + this.javaClass.simpleName + " - " + this.hashCode())
    }

    override fun onStop() {
        super.onStop()
        Logger.v("执行生命周期onStop -->" + this.javaClass.simpleName + " - " + this.hashCode())
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.v("执行生命周期onDestroy -->" + this.javaClass.simpleName + " - " + this.hashCode())
    }


    abstract fun initView()

    abstract fun fetchDate()

    /**
     * 展示加载进度条
     */
    abstract  fun showLoading(message:String = "")

    /**
     * 隐藏加载进度条
     */
    abstract  fun dismissLoading()

    /**
     * 显示加载错误错误
     */
    abstract fun showError( message: String = "")


    /**
     * 显示成功
     */
    abstract fun showSuccess(message: String = "")

}
