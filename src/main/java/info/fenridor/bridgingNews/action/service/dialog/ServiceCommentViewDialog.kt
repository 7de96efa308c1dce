/*
 * A bottom popup comment box that suggests matching questions as the user types. It passes on
 * either the typed comment or a chosen suggestion to its listeners. Non-empty text enables send,
 * notifies the text listener and asks ServiceViewModel for linked questions, whose LiveData fills
 * the suggestion list. Sending gives the box text to the comment listener and clears the box.
 * Picking a suggestion builds a chat entry from it, passes it on and dismisses the popup. hint and
 * content are applied in onCreate, so set them before the popup is created.
 */
package info.fenridor.bridgingNews.action.service.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BottomPopupView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.service.adapter.ServiceSearchResultTxtAdapter
import info.fenridor.bridgingNews.action.service.listener.OnQuestionCallbackListener
import info.fenridor.bridgingNews.action.service.vm.ServiceViewModel
import info.fenridor.bridgingNews.data.bean.service.QueAnsInfo
import info.fenridor.bridgingNews.utils.ChatInfoConstructorUtils

class ServiceCommentViewDialog(context: Context) : BottomPopupView(context) {

    /**
     * Both fields are read only once, in onCreate; after that, use setEditTextHint and
     * setEditText.
     */
    var hint = ""
    var content = ""

    private var mOnTextChangeListener: OnTextChangeListener? = null
    private var mQuestionCallbackListener: OnQuestionCallbackListener? = null
    /**
     * Created in onCreate if still null; its LiveData is observed with this popup as lifecycle
     * owner.
     */
    private var mServiceViewModel: ServiceViewModel? = null


    override fun getImplLayoutId(): Int {
        return R.layout.dialog_service_comment_view
    }

    /**
     * Null until onCreate looks it up, so setEditText and setEditTextHint have no effect before
     * creation.
     */
    private var mCommentBox: EditText? = null
    private var mSendComment: TextView? = null

    override fun onCreate() {
        super.onCreate()
        mCommentBox = findViewById(R.id.etCommentBox)
        mSendComment = findViewById(R.id.tvSendComment)
        if (mServiceViewModel == null) {
            mServiceViewModel = ServiceViewModel()
        }

        // The observer and adapter must exist before setEditText at the end of onCreate fires the
        // text watcher, which queries suggestions or hides the list.
        registerDataObserve()
        initRecyclerView()

        mCommentBox?.run {

            addTextChangedListener(object : TextWatcher {

                // Set in onTextChanged, which gets the new text (setText replaces the box's text,
                // so beforeTextChanged still has the old one), and read in afterTextChanged.
                private lateinit var temp: CharSequence

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    temp = s
                }

                // Reads the text captured in onTextChanged. Non-empty text queries suggestions
                // using the full current text, for example "refund" sends "refund". Empty text
                // hides the suggestions and disables send.
                override fun afterTextChanged(s: Editable?) {
                    temp.run {
                        if (isNotEmpty()) {
                            mSendComment?.run {
                                isEnabled = true
                                isClickable = true
                            }
                            mOnTextChangeListener?.onTextChanged(this)
                            mServiceViewModel?.selectLinkQueAns(this.toString())
                        } else {
                            contentRecyclerView?.visibility = View.GONE
                            mSendComment?.isEnabled = false
                        }
                    }

                }

            })

        }

        mSendComment?.run {
            setOnClickListener { view ->
                println("点击了评论按钮========${view.id == R.id.tvSendComment}")
                // Sends the raw box text and then clears it. Clearing fires the watcher with empty
                // text, which disables send and hides the suggestions.
                if (view.id == R.id.tvSendComment) {
                    mOnCommentListener?.onComment(mCommentBox?.text.toString())
                    mCommentBox?.text?.clear()
                }
            }
        }
        // The keyboard request waits for a layout pass. The initial hint and content are applied
        // after the watcher is installed.
        showInputMethod(mCommentBox)
        setEditTextHint(hint)
        setEditText(content)
    }

    fun setEditTextHint(hintText: CharSequence) {
        mCommentBox?.run {
            hint = hintText
        }
    }

    /**
     * Replacing the text runs the watcher, so non-empty text also queries suggestions. Only
     * non-empty text enables send here and moves the cursor to its end.
     */
    fun setEditText(text: CharSequence) {
        mCommentBox?.setText(text)
        if (text.isNotEmpty()) {
            mSendComment?.run {
                isEnabled = true
                isClickable = true
            }

            mCommentBox?.setSelection(text.length)
        }
    }

    /**
     * Requests the keyboard again on each show, not only during creation.
     */
    fun showDialog() {
        show()
        showInputMethod(mCommentBox)
    }

    fun isShowing() = isShow

    fun getEditView() = mCommentBox


    /**
     * 延迟显示键盘
     */
    private fun showInputMethod(editText: EditText?) {
        // Retries on every global layout until showSoftInput reports success, then unregisters
        // itself.
        editText?.viewTreeObserver?.run {
            addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val inputManager =
                        editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    val isShowed = inputManager.showSoftInput(
                        editText,
                        0
                    )
                    if (isShowed) {
                        editText.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }

    private var contentRecyclerView: RecyclerView? = null

    /**
     * One adapter is shared by the list set up in initRecyclerView and the view-model observer.
     */
    private val mServiceSearchResultTxtAdapter = ServiceSearchResultTxtAdapter()

    private fun initRecyclerView() {

        contentRecyclerView = findViewById(R.id.contentRecycleView)
        contentRecyclerView?.run {

            layoutManager = LinearLayoutManager(this@ServiceCommentViewDialog.context)
            adapter = mServiceSearchResultTxtAdapter

        }

        // A tapped suggestion becomes a non-system chat entry built from its main question, with a
        // null question sent as empty text. The popup then closes and the box is cleared.
        mServiceSearchResultTxtAdapter.setOnItemClickListener { adapter, _, i ->
            val queAnsInfo = adapter.getItem(i) as QueAnsInfo
            mQuestionCallbackListener?.questionCallback(
                ChatInfoConstructorUtils.constructorChatInfo(
                    0,
                    queAnsInfo.main_question ?: "",
                    isSystem = false
                )
                , queAnsInfo
            )
            dismiss()
            mCommentBox?.text?.clear()
        }
    }


    /**
     * Does nothing if the view model is null. The adapter receives the inner list before
     * visibility is decided, so stale rows are replaced even when the list ends up hidden.
     */
    private fun registerDataObserve() {
        mServiceViewModel?.run {
            // Only the first element of each emission is used. An empty
            // emission or an empty inner list hides the suggestions.
            mQueAnsInfoList.observe(this@ServiceCommentViewDialog, Observer {
                if (it.isNotEmpty()) {
                    val obj = it.get(0)
                    mServiceSearchResultTxtAdapter.setNewData(obj.queAnsInfoList)
                    if (!obj.queAnsInfoList.isNullOrEmpty()) {
                        contentRecyclerView?.visibility = View.VISIBLE
                    } else {
                        contentRecyclerView?.visibility = View.GONE
                    }
                } else {
                    contentRecyclerView?.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Receives the box text when the send button is tapped.
     */
    private var mOnCommentListener: OnDoCommentListener? = null

    fun setOnDoCommentListener(listener: OnDoCommentListener?) {
        mOnCommentListener = listener
    }

    fun setOnTextChangeListener(listener: OnTextChangeListener?) {
        mOnTextChangeListener = listener
    }


    /**
     * 问题回调监听
     */

    fun setOnQuestionCallbackListener(listener: OnQuestionCallbackListener?) {
        // Receives the built chat entry together with the chosen item when a suggestion is tapped.
        mQuestionCallbackListener = listener
    }


    /**
     * Called with the current text after each change that leaves the box non-empty.
     */
    interface OnTextChangeListener {
        fun onTextChanged(content: CharSequence)
    }

    interface OnDoCommentListener {
        fun onComment(content: String)
    }


}
