/*
 * Base data-binding activity that gives each screen a styled title bar and a loading dialog driven
 * by the view model's status callbacks. onCreate creates the dialog, injects routed fields, runs
 * the base onCreate and styles the title bar, and only then calls initView and fetchData. Unlike
 * MBaseVmActivity, it keeps no header line, countdown or status-bar theming, and it sets a 17dp
 * title size.
 */
package info.fenridor.bridgingNews.base

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue

import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding

import com.alibaba.android.arouter.launcher.ARouter
import com.lorsanix.mvvmlib.base.BaseVmDBActivity

import info.fenridor.bridgingNews.R
import info.fenridor.custom_view.load.LoadingDialog
import info.fenridor.custom_view.titlebar.OnLeftClickListener
import info.fenridor.custom_view.titlebar.TitleBar

abstract class MBaseVmDBActivity<VM : MBaseViewModel, DB : ViewDataBinding> : BaseVmDBActivity<VM, DB>() {

    /**
     * Stays null if the layout has no titleBar view, which makes setMyTitle and the styling a
     * no-op.
     */
    var mTitleBar: TitleBar? = null

    /**
     * Runs delayed dismisses on the creating thread's Looper, falling back to the main Looper.
     */
    private val loadingHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    private var loadingDialog: LoadingDialog? = null
    protected var isOk = true

    override fun onCreate(savedInstanceState: Bundle?) {
        loadingDialog = LoadingDialog(this)
        // Routed fields are filled before initView and fetchData read them.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        initTitleBar()
        initView(savedInstanceState)
        fetchData()
    }

    private fun initTitleBar() {
        mTitleBar = findViewById(R.id.titleBar)
        mTitleBar?.run {
            setBackgroundColor(getMyColor(R.color.white))
            setTitleSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            setLeftIcon(R.mipmap.back_black)
            setLeftTitle("")
            setLeftTitleColor(getMyColor(R.color.black))
            setOnLeftClickListener(object : OnLeftClickListener {
                override fun onLeftClick(titleBar: TitleBar) {
                    // Sets RESULT_OK only when isOk is true; either way, the back button finishes
                    // the activity.
                    if (isOk) setResult(Activity.RESULT_OK)
                    finish()
                }
            })
            setTitleColor(getMyColor(R.color.black))
            setLineColor(getMyColor(R.color.transparent))
            setLineVisible(false)
            setRightTitle("")
            setRightTitleColor(getMyColor(R.color.black))
        }
    }

    open fun setMyTitle(msg: CharSequence) {
        mTitleBar?.setTitle(msg)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun showSuccess(message: String) {
        loadingDialog?.show(message)
        // The result message shows for 500 ms and then closes itself.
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

    override fun showLoading(message: String) {
        // A new request's loading is not closed by the delayed dismiss of an earlier result.
        loadingHandler.removeCallbacksAndMessages(null)
        loadingDialog?.show(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        // Nulling the dialog makes any dismiss still queued on loadingHandler a no-op after
        // destroy.
        loadingDialog = null
    }

    fun getMyColor(res: Int): Int {
        return ContextCompat.getColor(this, res)
    }

    fun getMyDrawable(res: Int): Drawable? {
        return ContextCompat.getDrawable(this, res)
    }
}
