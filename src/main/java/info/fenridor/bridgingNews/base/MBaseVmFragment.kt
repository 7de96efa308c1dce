/*
 * Adds a shared loading dialog and status bar styling to BaseVmFragment for view-model fragments.
 * The dialog lives as long as the fragment's view: it is built in onCreateView from the host
 * activity and released in onDestroyView. The showLoading, showSuccess, showError and
 * dismissLoading overrides only have an effect between those two calls. onResume restyles the
 * status bar through showBarColor unless isNeedChangeTheme has been set to false.
 */
package info.fenridor.bridgingNews.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.lorsanix.mvvmlib.base.BaseViewModel
import com.lorsanix.mvvmlib.base.BaseVmFragment

import info.fenridor.bridgingNews.R
import info.fenridor.custom_view.load.LoadingDialog

/**
 * 继承自己封装的fragment 或者activity 延展拓展功能
 */
abstract class MBaseVmFragment<VM : BaseViewModel>(
    userLazyLoad: Boolean = false
) : BaseVmFragment<VM>(userLazyLoad) {
    private var loadingDialog: LoadingDialog? = null
    /**
     * Runs the delayed dismiss for showSuccess and showError on the creating thread's looper, or
     * on the main looper when that thread has none.
     */
    private val loadingHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    var isNeedChangeTheme = true //onResume 时是否设置状态栏颜色

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new dialog is created each time the view is created. requireActivity throws if the
        // fragment is not attached to an activity.
        loadingDialog = LoadingDialog(requireActivity())
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (isNeedChangeTheme) {
            showBarColor()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     ** 改变状态栏颜色，默认白底黑字
     * @param colorRes
     */
    fun showBarColor(@ColorRes colorRes: Int = R.color.white) {
        // The defaults give a white status bar with dark text, and fitsSystemWindows keeps content
        // below the bar.
        ImmersionBar.with(this, false)
            .statusBarColor(colorRes)
            .statusBarView(0)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun showLoading(message: String) {
        loadingDialog?.show(message)
    }

    //显示成功，500ms 后关闭
    override fun showSuccess(message: String) {
        loadingDialog?.show(message)
        // The dialog is dismissed 500 ms later. If onDestroyView has already cleared loadingDialog
        // by then, the null check makes this call do nothing.
        loadingHandler.postDelayed({
            loadingDialog?.dismiss()
        }, 500)
    }

    override fun showError(message: String) {
        loadingDialog?.show(message)
        loadingHandler.postDelayed({
            loadingDialog?.dismiss()
        }, 500)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadingDialog?.dismiss()
        // Clearing the reference after dismissing turns later show and dismiss calls into no-ops
        // instead of reaching a dialog tied to the old view.
        loadingDialog = null
    }

    /**
     ** 获取颜色
     * @param context
     * @param resId
     * @return
     */
    fun getMyColor(context: Context, @ColorRes resId: Int): Int {
        return ContextCompat.getColor(context, resId)
    }
}
