/*
 * Shows an app-update prompt as a centered, title-less dialog built from an inflated layout.
 * Builder gathers the layout, theme, outside-touch flag and force-update flag, and fills text and
 * click handlers into the layout. build() then hands everything to the dialog, whose onCreate
 * sizes the window from the force-update flag. view() must be called before the other builder
 * calls and build().
 */
package info.fenridor.bridgingNews.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.lorsanix.mvvmlib.ext.setVisible

/**
 * @Description: 自定义Dialog
 */
class UpdateDialog : Dialog {

    private val mContext: Context
    private val isCanTouchOut: Boolean
    /**
     * Selects the window height in onCreate: 300dp when true, 340dp otherwise.
     */
    private val isForceUpdate: Boolean
    private val view: View

    constructor(builder: Builder) : super(builder.mContext) {
        mContext = builder.mContext
        isCanTouchOut = builder.isCanTouchOut
        isForceUpdate = builder.isForceUpdate
        view = builder.view
    }

    constructor(builder: Builder, resStyle: Int) : super(builder.mContext, resStyle) {
        mContext = builder.mContext
        isCanTouchOut = builder.isCanTouchOut
        isForceUpdate = builder.isForceUpdate
        view = builder.view
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the platform title bar so only the inflated layout is shown.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        setCanceledOnTouchOutside(isCanTouchOut)
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        if (!isForceUpdate) {
            params?.height = ConvertUtils.dp2px(340f)
        } else {
            params?.height = ConvertUtils.dp2px(300f)
        }
        // Width follows the content while the height stays fixed by the flag above.
        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Reassigning the attributes applies the edited size and gravity to the window.
        window?.attributes = params
    }


    class Builder(val mContext: Context) {
        /**
         * -1 marks that no theme was set, so build() uses the one-argument constructor.
         */
        var resStyle = -1
        /**
         * Set by view(); every other builder method and build() read it, and reading it before
         * view() throws because it is lateinit.
         */
        lateinit var view: View
        var isCanTouchOut = false
        var isForceUpdate = false


        fun view(resView: Int): Builder {
            view = LayoutInflater.from(mContext).inflate(resView, null)
            return this
        }

        fun style(resStyle: Int): Builder {
            this.resStyle = resStyle
            return this
        }

        fun cancelTouchOut(flag: Boolean): Builder {
            isCanTouchOut = flag
            return this
        }

        fun isForceUpdate(isForceUpdate: Boolean): Builder {
            this.isForceUpdate = isForceUpdate
            return this
        }

        /**
         * With isScroll true the TextView scrolls its own text, which lets long release notes fit
         * the fixed window height.
         */
        fun addData(viewRes: Int, strDesc: String, isScroll: Boolean = false): Builder {
            view?.findViewById<TextView>(viewRes)?.setText(strDesc)
            if (isScroll) {
                view?.findViewById<TextView>(viewRes)?.movementMethod = ScrollingMovementMethod.getInstance()
            }
            return this
        }


        /**
         * A null listener clears any earlier handler; an id not found in the layout is ignored.
         */
        fun addViewOnClick(viewRes: Int, listener: View.OnClickListener?): Builder {
            view?.findViewById<View>(viewRes)?.setOnClickListener(listener)
            return this
        }

        /**
         * Passes isVisible straight to the setVisible extension for the view with that id; a
         * missing id is ignored.
         */
        fun setGone(viewRes: Int, isVisible: Boolean): Builder {
            view?.findViewById<View>(viewRes)?.setVisible(isVisible)
            return this
        }

        fun build(): UpdateDialog {
            // -1 is the field's default, so the themed constructor runs only after style() was
            // called with another value.
            return if (resStyle != -1) {
                UpdateDialog(this, resStyle)
            } else {
                UpdateDialog(this)
            }
        }
    }


}
