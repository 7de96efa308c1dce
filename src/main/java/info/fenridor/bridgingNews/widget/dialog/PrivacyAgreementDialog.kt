/*
 * Builds a centered, title-less dialog around an inflated layout whose text view holds a sentence
 * with two tappable titles, each opening a PrivacyContentDialog popup through XPopup. Builder
 * collects the layout, an optional theme and the outside-touch flag. The dialog copies them in its
 * constructor and applies them in onCreate. Calls must go view() first, then the content and click
 * helpers, then build(), because every later step reads the lateinit view.
 */
package info.fenridor.bridgingNews.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lxj.xpopup.XPopup
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.utils.ScreenUtils

/**
 * @Description: 自定义Dialog
 */
class PrivacyAgreementDialog : Dialog {

    /**
     * Kept so onCreate can convert dp to pixels when sizing the window.
     */
    private val mContext: Context
    private val isCanTouchOut: Boolean
    private val view: View

    constructor(builder: Builder) : super(builder.mContext) {
        mContext = builder.mContext
        isCanTouchOut = builder.isCanTouchOut
        view = builder.view
    }

    /**
     * Used by build() only when style() supplied a theme resource.
     */
    constructor(builder: Builder, resStyle: Int) : super(builder.mContext, resStyle) {
        mContext = builder.mContext
        isCanTouchOut = builder.isCanTouchOut
        view = builder.view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drops the platform title bar so the inflated layout fills the whole dialog.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        setCanceledOnTouchOutside(isCanTouchOut)
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Leaves 84dp of total horizontal margin; e.g. a 1080px screen at density 3 gives 1080 -
        // 252 = 828px of width.
        params?.width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 84f)
        // Reassigning the attributes is what pushes the edited gravity and size to the window.
        window?.attributes = params
    }


    class Builder(val mContext: Context) {
        /**
         * -1 marks that no theme was chosen, so build() falls back to the one-argument
         * constructor.
         */
        var resStyle = -1
        /**
         * Must be set by view() before any other builder method or build(); reading it earlier
         * throws because it is lateinit.
         */
        lateinit var view: View
        var isCanTouchOut = false

        fun view(resView: Int): Builder {
            // Inflated with no parent, so the root's XML layout params are ignored and onCreate
            // sets the window size instead.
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

        /**
         * Span offsets are counted from the appended pieces. '中文版 ' is 4 chars, so the first
         * bracketed title spans 4..12 and '和' sits at 12. The second title spans 13..21. Editing
         * any piece means recomputing these numbers.
         */
        fun addChinesePrivacyAgreementContent(viewRes: Int): Builder {
            val spannableString = SpannableStringBuilder()
            spannableString.append("中文版 ")
            spannableString.append(" 《用户协议》 ")
            spannableString.append("和")
            spannableString.append(" 《隐私政策》 ")
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    XPopup.Builder(mContext)
                            .asCustom(PrivacyContentDialog(mContext, "https://portal.example/protocol/useragreement.html?lang=cn"))
                            .show()
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Skipping super stops the default underline and link color; the color comes
                    // from the ForegroundColorSpan set on the same range.
                    ds.isUnderlineText = false
                }
            }, 4, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_3d60f6)), 4, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    XPopup.Builder(mContext)
                            .asCustom(PrivacyContentDialog(mContext, "https://portal.example/protocol/privacy.html?lang=cn"))
                            .show()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, 13, 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_3d60f6)), 13, 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            val tvContent = view?.findViewById<TextView>(viewRes)
            // A transparent highlight hides the tint LinkMovementMethod paints behind a tapped
            // link.
            tvContent?.highlightColor = ContextCompat.getColor(mContext, R.color.transparent)
            tvContent?.setText(spannableString)
            // Without LinkMovementMethod the ClickableSpans never receive taps.
            tvContent?.movementMethod = LinkMovementMethod.getInstance()
            return this
        }

        /**
         * The spans assume the first paragraph is 262 chars. ' 《Service Agreement》 ' adds 21
         * (262..283), 'and' adds 3, and ' 《Privacy Policy》 ' adds 18 (286..304). Any wording
         * change shifts these offsets and must be matched here.
         */
        fun addPrivacyAgreementContent(viewRes: Int): Builder {
            val spannableString = SpannableStringBuilder()
            spannableString.append("Please be sure to carefully read and fully understand the terms of the \"Service Agreement\" and \"Privacy Policy\", including but not limited to: permission information to be obtained in order to provide you with services such as data and sharing.\nYou can read the ")
            spannableString.append(" 《Service Agreement》 ")
            spannableString.append("and")
            spannableString.append(" 《Privacy Policy》 ")
            spannableString.append("for details. If you agree, please click \"Agree\" to start accepting our services.")
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    XPopup.Builder(mContext)
                            .asCustom(PrivacyContentDialog(mContext, "https://portal.example/protocol/useragreement.html"))
                            .show()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, 262, 283, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_3d60f6)), 262, 283, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    XPopup.Builder(mContext)
                            .asCustom(PrivacyContentDialog(mContext, "https://portal.example/protocol/privacy.html"))
                            .show()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, 286, 304, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_3d60f6)), 286, 304, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            val tvContent = view?.findViewById<TextView>(viewRes)
            tvContent?.highlightColor = ContextCompat.getColor(mContext, R.color.transparent)
            tvContent?.setText(spannableString)
            tvContent?.movementMethod = LinkMovementMethod.getInstance()
            return this
        }

        fun addViewOnClick(viewRes: Int, listener: View.OnClickListener?): Builder {
            // A null listener clears any earlier handler on that view; an id not found in the
            // layout is ignored.
            view?.findViewById<View>(viewRes)?.setOnClickListener(listener)
            return this
        }

        fun build(): PrivacyAgreementDialog {
            // Picks the themed constructor only when style() set a value other than -1.
            return if (resStyle != -1) {
                PrivacyAgreementDialog(this, resStyle)
            } else PrivacyAgreementDialog(this)
        }
    }


}
