/*
 * Lets a signed-in user delete their account after proving they own the email address by entering
 * a code sent to it. initView fills the email field from the stored user. The code button asks the
 * view model to mail a code and starts a 30-second countdown. The delete button checks the input
 * and asks the server to verify the code. registerDataObserve chains the rest: a verified code
 * leads to cancelAccount, a success result clears the local user and opens the main screen, and
 * errors appear as toasts.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorsanix.mvvmlib.ext.showShort
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.MainActivity
import info.fenridor.bridgingNews.action.me.vm.SignInViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.utils.UserUtil
import kotlinx.android.synthetic.main.activity_close_an_account.*

/**
 *  @describe 注销账户
 */
class CloseAnAccountActivity : MBaseVmActivity<SignInViewModel>() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_close_an_account
    }

    override fun initView(savedInstanceState: Bundle?) {
        setMyTitle(getString(R.string.authentication))
        val user = UserUtil.getUser()
        // The field is left empty when no user is stored or the stored user has no email.
        et_email?.setText(user?.email ?: "")
        initListener()
    }

    private fun initListener() {
        tvGetSecurityCode?.setOnClickListener {
            val edit = et_email.text.toString()
            when {
                TextUtils.isEmpty(edit) -> {
                    showShort(this, getString(R.string.account_str))

                }
                // The empty check uses the raw text but this check uses trimmed text, so input of
                // only spaces passes the first check and shows the format message instead.
                !RegexUtils.isEmail(edit.trim()) -> {
                    showShort(this, getString(R.string.mailfortmat_str))
                }
                else -> {
                    mViewModel?.sendEmailCode(edit.trim())
                    // Passes 30000 ms, that is 30 seconds, to codeTimer along with the button that
                    // was tapped.
                    codeTimer(tvGetSecurityCode, 30000, true)
                }
            }
        }
        tvDeleteAccount?.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            val email = et_email.text.toString()
            val code = et_security_code.text.toString()
            // Only the first failing check shows a message. The code is checked with the server
            // only when every check passes, and the account is deleted only when the code is right.
            when {
                TextUtils.isEmpty(email.trim()) -> {
                    showShort(this, getString(R.string.input_email_str))
                }
                !RegexUtils.isEmail(email.trim()) -> {
                    showShort(this, getString(R.string.mailfortmat_str))
                }
                TextUtils.isEmpty(code.trim()) -> {
                    showShort(this, getString(R.string.vercode_empty))
                }
                else -> {
                    mViewModel?.checkCode(email.trim(), code.trim())
                }
            }
        }
        llContent?.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)

        }
    }

    // NewInstanceFactory builds SignInViewModel through its no-argument constructor and keeps it
    // for this activity's lifetime.
    override fun initViewModel(): SignInViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(SignInViewModel::class.java)
    }

    override fun registerDataObserve() {
        mViewModel?.mCheckCodeLD?.observe(this) {
            // Only status "1" counts as a correct code; any other status, or a null response,
            // shows the error message and does not delete the account.
            if (it?.status == "1") {
                mViewModel?.cancelAccount()
            } else {
                showShort(this, getString(R.string.vercode_error_str))
            }
        }
        mViewModel?.mSuccessBean?.observe(this) {
            // Runs after cancelAccount reports success: the stored user is cleared first, and then
            // the main screen is opened.
            UserUtil.clearUser()
            MainActivity.newInstance(this)
        }
        mViewModel?.mErrorBean?.observe(this) {
            ToastUtils.showShort(it.message)
        }
    }

    override fun fetchData() {

    }

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }
}
