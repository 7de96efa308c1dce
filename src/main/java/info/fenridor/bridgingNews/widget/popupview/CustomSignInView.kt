/*
 * Centered dialog with an optional title and cancel and confirm buttons that forward to the
 * library's cancel and confirm callbacks. Callers chain setStringData and setListener before
 * showing it, because onCreate reads the title only once, when the popup is built.
 */
package info.fenridor.bridgingNews.widget.popupview

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

import info.fenridor.bridgingNews.R

class CustomSignInView(context: Context) : CenterPopupView(context),View.OnClickListener{

    var title: CharSequence? = null
    var recyclerView: RecyclerView? = null

    var cancelListener: OnCancelListener? = null
    var confirmListener: OnConfirmListener? = null

    override fun onCreate() {
        super.onCreate()
        // A null or empty title hides the title view instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            findViewById<View>(R.id.tv_title).visibility = View.GONE
        } else {
            (findViewById<View>(R.id.tv_title) as TextView).text = title
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.tv_confirm).setOnClickListener(this)
    }

    fun setStringData(title: CharSequence?): CustomSignInView {
        this.title = title
        return this
    }

    fun setListener(confirmListener: OnConfirmListener?, cancelListener: OnCancelListener?): CustomSignInView {
        this.cancelListener = cancelListener
        this.confirmListener = confirmListener
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.custom_sign_dialog
    }

    /**
     * Adds the content layout as soon as the view is constructed, ahead of onCreate.
     */
    init {
        addInnerContent()
    }

    override fun onClick(v: View) {
        // Buttons are told apart by identity against the views found by id. Cancel always closes
        // the dialog, while confirm closes it only when the popup's autoDismiss option is on.
        if (v === findViewById<View>(R.id.tv_cancel)) {
            if (cancelListener != null) {
                cancelListener!!.onCancel()
            }
            dismiss()
        } else if (v === findViewById<View>(R.id.tv_confirm)) {
            if (confirmListener != null) {
                confirmListener!!.onConfirm()
            }
            if (popupInfo.autoDismiss) dismiss()
        }
    }
}
