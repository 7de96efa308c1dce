/*
 * Bottom sheet offering a camera option and a select option. A tap is reported to an optional
 * select listener as position 0 with "camera" or position 1 with "select". Every button, cancel
 * included, dismisses the sheet, and with no listener set the options only close it.
 */
package info.fenridor.bridgingNews.widget.popupview

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener

import info.fenridor.bridgingNews.R

class UploadBottomView(context: Context) : BottomPopupView(context) {

    var tv_camera : LinearLayout? = null
    var tv_cancel : TextView? = null
    var tv_select: TextView? = null

    private var selectListener: OnSelectListener? = null
    override fun onCreate() {
        super.onCreate()
        tv_camera =  findViewById<LinearLayout?>(R.id.ll_camera)
        tv_select = findViewById<TextView>(R.id.tv_select)
        // The cancel id comes from the custom_view module's R class, not from the app's.
        tv_cancel = findViewById<TextView>(info.fenridor.custom_view.R.id.tv_cancel)
        tv_cancel?.setOnClickListener {
            dismiss()
        }
        tv_camera?.setOnClickListener {
            if (selectListener != null) {
                selectListener?.onSelect(0, "camera")
            }
            dismiss()
        }

        tv_select?.setOnClickListener {
            if (selectListener != null) {
                selectListener?.onSelect(1, "select")
            }
            dismiss()
        }
    }

    fun setOnSelectListener(selectListener: OnSelectListener?): UploadBottomView {
        this.selectListener = selectListener
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.view_camera
    }

    /**
     * A fun interface with no added members, so callers can pass a lambda where the library's
     * select callback is expected.
     */
    fun interface OnSelectListener : com.lxj.xpopup.interfaces.OnSelectListener

}
