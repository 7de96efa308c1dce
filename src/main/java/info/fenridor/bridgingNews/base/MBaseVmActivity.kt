/*
 * Base MVVM activity that gives each screen a styled title bar, a loading dialog, status-bar
 * theming and a countdown for a code-request button. onCreate runs in a fixed order: create the
 * dialog, inject routed fields, run the base onCreate, style the title bar, then call initView and
 * fetchData. Subclasses can therefore use the dialog and injected fields inside those two hooks.
 * The dialog and loadingHandler are shared by the show and dismiss methods. onResume reapplies the
 * white bar colors while isNeedChangeTheme is true.
 */
package info.fenridor.bridgingNews.base

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.gyf.immersionbar.ImmersionBar
import com.lorsanix.mvvmlib.base.BaseVmActivity
import com.lorsanix.mvvmlib.ext.setVisible
import com.umeng.socialize.UMShareAPI

import `in`.xiandan.countdowntimer.CountDownTimerSupport
import `in`.xiandan.countdowntimer.OnCountDownTimerListener

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.MainActivity
import info.fenridor.bridgingNews.utils.MMKVUtil
import info.fenridor.custom_view.load.LoadingDialog
import info.fenridor.custom_view.titlebar.OnLeftClickListener
import info.fenridor.custom_view.titlebar.TitleBar

abstract class MBaseVmActivity<VM : MBaseViewModel> : BaseVmActivity<VM>() {

    /**
     * Null when the layout has no view with id titleBar; every title-bar call then does nothing.
     */
    var mTitleBar: TitleBar? = null
    var mLine: View? = null
    /**
     * Only one countdown is kept: codeTimer stops the previous one before replacing it, and
     * onDestroy stops it.
     */
    protected var downTimer: CountDownTimerSupport? = null

    /**
     * Bound to the creating thread's Looper, or the main Looper if that thread has none, so
     * delayed dismisses run there.
     */
    private val loadingHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    private var loadingDialog: LoadingDialog? = null
    /**
     * When true, the back button sets RESULT_OK before finishing; when false, the result is left
     * as it was.
     */
    protected var isOk = true
    var isNeedChangeTheme = true//标题栏背景、状态栏图标颜色跟随主题变化

    override fun onCreate(savedInstanceState: Bundle?) {
        loadingDialog = LoadingDialog(this)
        // Injected before initView and fetchData, so routed fields are already filled when those
        // hooks read them.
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
            setTitleSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            setLeftIcon(R.mipmap.back_black)
            setLeftTitle("")
            setLeftTitleColor(getMyColor(R.color.black))
            setOnLeftClickListener(object : OnLeftClickListener {
                override fun onLeftClick(titleBar: TitleBar) {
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
        //是否显示顶部横线
        mLine = findViewById(R.id.header_line)
    }

    /*设置标题*/
    open fun setMyTitle(msg: CharSequence, isShowLine: Boolean = true) {
        mTitleBar?.setTitle(msg)
        mLine?.setVisible(isShowLine)
    }

    override fun onResume() {
        super.onResume()
        // Resets the bars to the white default on every resume, so a color set earlier with
        // showBarColor(other) is replaced unless isNeedChangeTheme is false.
        if (isNeedChangeTheme) showBarColor()
    }

    /*设置标题栏颜色*/
    fun showBarColor(colorRes: Int = R.color.white) {
        ImmersionBar.with(this, false).apply {
            statusBarColor(colorRes)
            fitsSystemWindows(true)
            // Dark status-bar icons only on the white background; btn_blue and any other color get
            // light icons.
            statusBarDarkFont(colorRes == R.color.white)
        }.init()
        // btn_blue gets a white title and a white back icon; every other color, white included,
        // gets a text_black title and a black back icon.
        if (colorRes == R.color.btn_blue) {
            mTitleBar?.setBackgroundColor(getMyColor(colorRes))
            mTitleBar?.setTitleColor(getMyColor(R.color.white))
            mTitleBar?.setLeftIcon(R.mipmap.back_white)
        } else {
            mTitleBar?.setBackgroundColor(getMyColor(colorRes))
            mTitleBar?.setTitleColor(getMyColor(R.color.text_black))
            mTitleBar?.setLeftIcon(R.mipmap.back_black)
        }
    }

    /**
     * 获取验证码按钮倒计时
     */
    fun codeTimer(textView: TextView, time: Long, isshow: Boolean) {
        // Greys out and disables the button until onFinish restores the blue background and
        // re-enables it.
        textView.setBackgroundResource(R.drawable.btn_sign_code)
        textView.setTextColor(ColorUtils.getColor(R.color.color_aaaaaa))
        textView.isEnabled = false
        // Stops any running countdown first so two timers never update the same view.
        downTimer?.stop()
        downTimer = CountDownTimerSupport(time, 1000)
        downTimer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onTick(millisUntilFinished: Long) {
                // Skips a tick that reports the full time, because that label is already set right
                // after start.
                if (time == millisUntilFinished) return
                if (isshow) {
                    // Shows whole seconds by integer division, so 59500 ms shows "59 s". With
                    // isshow false, the label stays at its starting value until onFinish.
                    textView.text = "${millisUntilFinished / 1000} s"
                }
            }

            override fun onFinish() {
                textView.text = getString(R.string.get_security_code)
                textView.setBackgroundResource(R.drawable.bg_btn_blue)
                textView.setTextColor(ColorUtils.getColor(R.color.white))
                textView.isEnabled = true
            }

            override fun onCancel() {
            }
        })
        downTimer?.start()
        // Set right after start whatever isshow is, so a time of 60000 shows "60 s".
        textView.text = "${time / 1000} s"
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun showSuccess(message: String) {
        loadingDialog?.show(message)
        // The message stays up for 500 ms; a later showLoading cancels this pending dismiss.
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
        // Stopping the timer ends ticks on this screen, and nulling the dialog makes any queued
        // delayed dismiss a no-op.
        downTimer?.stop()
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun getMyColor(res: Int): Int {
        return ContextCompat.getColor(this, res)
    }

    fun getMyDrawable(res: Int): Drawable? {
        return ContextCompat.getDrawable(this, res)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK gets results only once the privacy_agreement flag in MMKV is true.
        if (MMKVUtil.getBoolean("privacy_agreement")) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        }
    }

    fun onBackToMain() {
        if (ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
            // If MainActivity is already in the stack, normal back navigation returns to it;
            // calling super skips any onBackPressed override in a subclass.
            super.onBackPressed()
        } else {
            // Otherwise the call is handed to MainActivity.newInstance, and this screen finishes
            // afterwards.
            MainActivity.newInstance(this)
            finish()
        }
    }
}
