/*
 * Lets the user write a piece of text and submit it as either a question or feedback, depending on
 * the int extra "param" that newInstance stores. initView reads the mode once and uses it to
 * configure the title bar and the hint. The submit handler uses the same mode to choose which
 * view-model call to make. Each of the two LiveData observers registered in registerDataObserve
 * shows the returned message, clears the input and closes the screen once its call succeeds.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorsanix.mvvmlib.ext.showShort
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.me.vm.FeedBackViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.me.ContentBean
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.custom_view.titlebar.OnRightClickListener
import info.fenridor.custom_view.titlebar.TitleBar
import kotlinx.android.synthetic.main.activity_question_add.*

class QuestionAddActivity : MBaseVmActivity<FeedBackViewModel>() {


    // Defaults to 1; only the value 2 takes the feedback path, and every other value is handled as
    // a question.
    var mType = 1

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra yields 1, so the screen opens in question mode.
        mType = intent.getIntExtra("param", 1)

        // Only feedback mode gets the "History" title action and the feedback hint.
        if (mType == 2) {
            mTitleBar?.setRightTitle("History")
            mTitleBar?.setRightTitleColor(ColorUtils.getColor(R.color.white))
            mTitleBar?.setRightTitleSize(16f)
            mTitleBar?.onRightClickListener =
                object : OnRightClickListener {
                    override fun onRightClick(titleBar: TitleBar) {
                        //点击了TitleBar右标题
                        FeedBackListActivity.newInstance(this@QuestionAddActivity)
                    }
                }
            content_et.hint = getString(R.string.feekback)
        }

        cancel.setOnClickListener {
            finish()
        }

        submit.setOnClickListener {
            val content: String = content_et.text.toString()
            // The contact is not typed on this screen; it is the stored user's email, and with no
            // user or no email it becomes an empty string.
            val contact: String = UserUtil.getUser()?.email ?: ""
            // Whitespace-only input counts as empty, e.g. "   " trims to "", so a toast is shown
            // and the view model is never called.
            if (TextUtils.isEmpty(content.trim())) {
                showShort(getString(R.string.content_empty_str))
                return@setOnClickListener
            }
            if (mType == 2) { // feedback
                // An empty contact blocks feedback only; questions are sent without any contact.
                if (TextUtils.isEmpty(contact.trim())) {
                    showShort(getString(R.string.infor_empty_str))
                    return@setOnClickListener
                }
                mViewModel?.addFeedback(content.trim(), contact.trim())
            } else { // question
                // The question payload is a JSON array holding a single ContentBean built from the
                // trimmed text.
                var mContentList = mutableListOf<ContentBean>()
                mContentList.add(ContentBean(content.trim()))
                var args1Json = GsonUtils.toJson(mContentList)
                mViewModel?.addQuestion(args1Json)
            }

        }
    }



    override fun initViewModel(): FeedBackViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[FeedBackViewModel::class.java]
    }

    override fun registerDataObserve() {

        // Clears both inputs before finishing, so the fields are already blank if the screen is
        // shown again.
        mViewModel?.mFeedbackAddLD?.observe(this, Observer {
            showShort(it)
            my_phone.setText("")
            content_et.setText("")
            finish()
        })

        mViewModel?.mQuestionAddLD?.observe(this, Observer {
            showShort(it)
            content_et.setText("")
            finish()
        })

    }

    override fun fetchData() {

    }

    override fun getContentLayoutId(): Int = R.layout.activity_question_add

    companion object {
        @JvmStatic
        fun newInstance(context: Context, param: Int = 1) {
            var intent = Intent(context, QuestionAddActivity::class.java)
            intent.putExtra("param", param)
            context.startActivity(intent)
        }
    }

}
