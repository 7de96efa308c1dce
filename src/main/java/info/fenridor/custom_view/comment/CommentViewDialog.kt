/*
 * A bottom popup with a comment input box and a send button. onCreate binds both views, adds a
 * text watcher that enables the button and passes non-empty text to the OnTextChangeListener, and
 * makes a click hand the box's text to the OnDoCommentListener and then clear the box. The
 * keyboard is requested through a layout listener that keeps trying until it succeeds. The setters
 * do nothing until onCreate has bound the views, so initial values go through hint and content.
 */
package info.fenridor.custom_view.comment

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import info.fenridor.custom_view.R

/**
 * 带回复框的评论框
 */
class CommentViewDialog(context: Context) : BottomPopupView(context) {

    private var mCommentBox: EditText? = null
    private var mSendComment: TextView? = null
    private var mOnCommentListener: OnDoCommentListener? = null

    private var mOnTextChangeListener: OnTextChangeListener? = null
    /**
     * These are read only once, in onCreate, so set them before the popup is first created. After
     * that, use setEditTextHint or setEditText.
     */
    var hint: String = ""
    var content: String = ""

    override fun getImplLayoutId(): Int = R.layout.dialog_comment_view

    override fun onCreate() {
        super.onCreate()
        mCommentBox = findViewById(R.id.etCommentBox)
        mSendComment = findViewById(R.id.tvSendComment)
        //设置监听
        mCommentBox?.addTextChangedListener(object : TextWatcher {

            // Holds the sequence passed to beforeTextChanged, and afterTextChanged decides from it
            // rather than from its own argument.
            private lateinit var temp: CharSequence

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                temp = s
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                if (temp.isNotEmpty()) {
                    mSendComment?.isEnabled = true
                    mSendComment?.isClickable = true
                    mOnTextChangeListener?.onTextChanged(temp)
                } else
                    mSendComment?.isEnabled = false
            }
        })

        mSendComment?.setOnClickListener {
            println("点击了评论按钮========" + (it.id == R.id.tvSendComment))
            if (it.id == R.id.tvSendComment) {
                // Clearing the box afterwards fires the text watcher again.
                this.mOnCommentListener?.onComment(mCommentBox?.text.toString())
                mCommentBox?.text?.clear()
            }
        }
        showInputMethod(mCommentBox)
        setEditTextHint(hint)
        setEditText(content)
    }


    //设置回复框的占位文字
    fun setEditTextHint(hintText: CharSequence) {
        mCommentBox?.hint = hintText
    }

    fun setEditText(text: CharSequence) {
        mCommentBox?.setText(text)
        // A non-empty text enables sending and puts the cursor at its end. Empty text leaves the
        // button as it was.
        if (text.isNotEmpty()) {
            mSendComment?.isEnabled = true
            mSendComment?.isClickable = true
            mCommentBox?.setSelection(text.length)
        }
    }

    //显示评论框
    fun showDialog() {
        show()
        // If the views are not bound yet, mCommentBox is null and this does nothing; onCreate
        // makes its own request.
        showInputMethod(mCommentBox)
    }

    fun isShowing() = isShow


    fun getEditView(): EditText? = mCommentBox

    private fun showInputMethod(editText: EditText?) {
        if (editText == null) return
        val viewTreeObserver = editText.viewTreeObserver ?: return
        // The listener stays registered and tries again on every layout pass until showSoftInput
        // returns true, then removes itself.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val manager =
                    editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (manager.showSoftInput(editText, 0)) {
                    editText.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    fun setOnDoCommentListener(listener: OnDoCommentListener?) {
        mOnCommentListener = listener
    }

    fun setOnTextChangeListener(listener: OnTextChangeListener?) {
        mOnTextChangeListener = listener
    }


    interface OnDoCommentListener {
        fun onComment(content: String)
    }

    interface OnTextChangeListener {
        fun onTextChanged(content: CharSequence)
    }


}
