/*
 * A modal waiting dialog whose constructor inflates a layout holding a text label. show(text) can
 * replace that label before showing.
 */
package info.fenridor.custom_view.load

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import info.fenridor.custom_view.R

/**
 * 等待对话框
 */
class LoadingDialog : Dialog {
    var textView: TextView? = null

    constructor(context: Context) : this(context, R.style.MyDialogStyle)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null)
        textView = v.findViewById(R.id.load_text)
        setContentView(v)
        // Back presses and outside taps do not dismiss it, so the caller has to dismiss it.
        setCancelable(false)
    }

    fun show(text: String?) {
        // Null or blank text keeps whatever the label showed last.
        if (text != null && text.isNotBlank()) textView?.text = text
        show()
    }
}
