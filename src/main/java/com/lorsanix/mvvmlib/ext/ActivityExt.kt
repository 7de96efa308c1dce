/*
 * Activity helpers for short and long toasts, for stacking sibling fragments in one container, for
 * switching which of them is visible, and for getting a view model from the activity's store. The
 * fragment helpers keep one fragment shown and allowed to reach RESUMED while the rest are hidden
 * and capped at STARTED, so only the visible one gets onResume. loadFragmentsTransaction sets this
 * up once, and showFragmentTransaction moves it later.
 */
package com.lorsanix.mvvmlib.ext

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils

fun Activity.showShort(msg: String?) {
    ToastUtils.showShort(msg)
}

fun Activity.showLong(msg: String?) {
    ToastUtils.showLong(msg)
}

/**
 * 简述：  加载多个fragment
 * 在这里，我们将一个activity下同级的多个fragment(即处于同一层级)绑定在同一个父容器(containerViewId)
 * @param containerViewId 父容器id
 * @param showPosition 设置显示哪个fragment
 * @param fragmentManager fragment的管理器
 * @param fragments 多个fragment
 */
fun Activity.loadFragmentsTransaction(
    containerViewId: Int,
    showPosition: Int,
    fragmentManager: FragmentManager,
    vararg fragments: Fragment
) {
    if (fragments.isEmpty()) {
        return
    }
    val transaction = fragmentManager.beginTransaction()
    for ((i, fragment) in fragments.withIndex()) {
        // Each fragment is tagged with its class name, so two instances of one class share a tag.
        transaction.add(containerViewId, fragment, fragment.javaClass.name)
        // If showPosition matches no index, for example 5 with three fragments, every fragment
        // ends up hidden.
        if (i == showPosition) {
            //设置当前显示的fragment可到达RESUMED状态
            transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        } else {
            //隐藏并限制为STARTED状态
            transaction.hide(fragment)
            transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
        }
    }
    transaction.commit()
}

/**
 * 简述：    显示指定fragment，隐藏同一管理器下的其他fragment
 */
fun Activity.showFragmentTransaction(
    fragmentManager: FragmentManager,
    showFragment: Fragment
) {
    val transaction = fragmentManager.beginTransaction()
    //显示当前fragment
    transaction.show(showFragment)
    //这里只是设置当前显示为show
    transaction.setMaxLifecycle(showFragment, Lifecycle.State.RESUMED)
    if (fragmentManager.fragments.size != 0) {
        fragmentManager.fragments.forEach { item ->
            if (item != showFragment) {
                transaction.hide(item)
                //这里只是设置为hide
                transaction.setMaxLifecycle(item, Lifecycle.State.STARTED)
            }
        }
    }
    //提交
    transaction.commit()
}

/**
 * 通过ViewModelProvider获取ViewModel
 */
inline fun <reified T : ViewModel> AppCompatActivity.getViewModel(): T =
    ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(T::class.java)
