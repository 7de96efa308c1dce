/*
 * Resets the user's password with an emailed security code, prefilling the email from UserUtil.
 * tvGetSecurityCode checks the email, asks ResetPasswordModel to send a code and starts a
 * 30-second countdown on the button. tvSubmit checks every field and then calls updatePassword.
 * Results come back through LiveData: a success value clears the stored user and opens
 * MainActivity, and an error bean is shown as a toast.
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
import info.fenridor.bridgingNews.action.me.vm.ResetPasswordModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.utils.UserUtil
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : MBaseVmActivity<ResetPasswordModel>() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_change_password
    }

    override fun initView(savedInstanceState: Bundle?) {
        setMyTitle(getString(R.string.change_password))
        // A null user or email leaves the field empty rather than showing the text "null".
        et_email.setText(UserUtil.getUser()?.email ?: "")
        initListener()
    }


    private fun initListener() {
        tvGetSecurityCode.setOnClickListener {
            val email = et_email.text.toString()
            // This emptiness test uses the untrimmed text, so input of only spaces passes it and
            // is then rejected by the format check.
            if (TextUtils.isEmpty(email)) {
                showShort(this@ChangePasswordActivity, getString(R.string.account_str))
                return@setOnClickListener
            }
            // The format check and the request both use the trimmed text.
            if (!RegexUtils.isEmail(email.trim())) {
                showShort(this@ChangePasswordActivity, getString(R.string.mailfortmat_str))
                return@setOnClickListener
            }
            mViewModel?.sendEmailCode(email.trim())
            // 30 * 1000 is 30000 ms; the countdown starts as soon as the request is made, without
            // waiting for any answer.
            codeTimer(tvGetSecurityCode, 30 * 1000, true)
        }

        tvSubmit.setOnClickListener {
            KeyboardUtils.hideSoftInput(this@ChangePasswordActivity)
            val email = et_email.text.toString()
            val newPassword = et_new_password.text.toString()
            val confirmPassword = et_confirm_password.text.toString()
            val securityCode = et_security_code.text.toString()
            // Checks run in this order and stop at the first failure, so each tap shows at most
            // one message.
            if(TextUtils.isEmpty(email.trim())){
                showShort(this@ChangePasswordActivity, getString(R.string.input_email_str))
                return@setOnClickListener
            }
            if (!RegexUtils.isEmail(email.trim())) {
                showShort(this@ChangePasswordActivity, getString(R.string.mailfortmat_str))
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(newPassword.trim()) || TextUtils.isEmpty(confirmPassword.trim())) {
                showShort(this@ChangePasswordActivity, getString(R.string.password_empty_str))
                return@setOnClickListener
            }
            // Compared after trimming, so "abc123 " and "abc123" count as matching.
            if (newPassword.trim() != confirmPassword.trim()) {
                showShort(this@ChangePasswordActivity, getString(R.string.two_password_match))
                return@setOnClickListener
            }
            // Bounds are inclusive: trimmed lengths 6 through 16 pass, so 16 characters are
            // accepted while 5 or 17 are rejected.
            if (newPassword.trim().length < 6 || newPassword.trim().length > 16) {
                showShort(this@ChangePasswordActivity, getString(R.string.password_length))
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(securityCode.trim())) {
                showShort(this@ChangePasswordActivity, getString(R.string.vercode_empty))
                return@setOnClickListener
            }
            // Arguments go in the order email, code, new password, all trimmed.
            mViewModel?.updatePassword(email.trim(), securityCode.trim(), newPassword.trim())
        }
    }


    override fun fetchData() {

    }


    override fun initViewModel(): ResetPasswordModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[ResetPasswordModel::class.java]
    }

    override fun registerDataObserve() {
        // The emitted value is ignored, so any emission counts as success; the user is cleared
        // before MainActivity opens, so it starts with no stored user.
        mViewModel?.mUpdatePasswordLD?.observe(this) {
            UserUtil.clearUser()
            MainActivity.newInstance(this)
        }
        mViewModel?.mErrorBean?.observe(this) {
            // Shows the error bean's message as a short toast.
            ToastUtils.showShort(it.message)
        }
    }

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }

}
