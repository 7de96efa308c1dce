/*
 * Defines the startup sequence shared by activities: onCreate runs a pre-layout hook, then lets
 * the subclass bind its layout through data binding, falling back to getContentLayoutId() only
 * when dataBindingInit returns false.
 */
package com.lorsanix.mvvmlib.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any content view exists, so window features requested in this hook still
        // take effect.
        configBeforeSetContentView()
        if (!dataBindingInit()) {
            setContentView(getContentLayoutId())
        }

    }

    /**
     * 初始化data binding
     * @return true:已用DataBinding绑定了布局，无需调用setContentView()
     *  false: 未使用DataBinding,由基类调用setContentView()方法初始化布局
     */
    abstract fun dataBindingInit(): Boolean

    //provide the real content view layout id.
    abstract fun getContentLayoutId(): Int

    open fun configBeforeSetContentView(){

    }

    /**
     * Neither this nor fetchData is called by the onCreate above.
     */
    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun fetchData()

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
