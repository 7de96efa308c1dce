/*
 * Runs two email-based flows on one screen, chosen by the "type" extra: "1" (the default)
 * registers an account and "2" resets a password. The get-code button validates the email and only
 * calls checkEmail; the code is sent later, from the mCheckEmailLD observer, depending on the
 * returned status and the mode. The submit button checks its fields in a fixed order, stops at the
 * first failure with a toast, and then calls register or updatePassword. A true result on either
 * success LiveData shows a toast and closes the screen, and every error is shown as a toast of its
 * message.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.ext.showShort
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.me.vm.ResetPasswordModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import kotlinx.android.synthetic.main.activity_reset_password.*

class ResetPasswordActivity : MBaseVmActivity<ResetPasswordModel>() {


    // Set from the intent in initView. Compared against "1" and "2" to choose the title, the
    // submit call and how the email-check status is read.
    private var mType: String = "1"

    companion object {


        @JvmStatic
        fun newInstance(context: Context, param: String = "1") {
            val intent = Intent(context, ResetPasswordActivity::class.java)
            intent.putExtra("type", param)
            context.startActivity(intent)

        }

    }


    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)

    }

    override fun initView(savedInstanceState: Bundle?) {
        // getStringExtra returns null when the extra is missing, so an absent extra falls back to
        // register mode "1".
        mType = intent.getStringExtra("type") ?: "1"
        Logger.e("type==" + mType)
        if (mType.equals("2")) {
            setMyTitle("Email")
        } else {
            setMyTitle("Register")
        }

        get_security_code.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            val email = email_et.text.toString()
            // Checks are done on the trimmed text, and the same trimmed value is what gets sent to
            // checkEmail.
            if (TextUtils.isEmpty(email.trim())) {
                showShort(this, getString(R.string.input_email_str))
                return@setOnClickListener
            }
            if (!RegexUtils.isEmail(email.trim())) {
                showShort(this, getString(R.string.mailfortmat_str))
                return@setOnClickListener
            }
            // No code is requested here; sending waits for the mCheckEmailLD observer.
            mViewModel?.checkEmail(email.trim())
        }


        reset_sign_btn.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            val email = email_et.text.toString()
            val password1 = password_et1.text.toString()
            val password2 = password_et2.text.toString()
            val securityCode = security_code.text.toString()
            if (TextUtils.isEmpty(email.trim())) {
                showShort(this, getString(R.string.input_email_str))
                return@setOnClickListener
            }
            if (!RegexUtils.isEmail(email.trim())) {
                showShort(this, getString(R.string.mailfortmat_str))
                return@setOnClickListener
            }
            // Runs only after the email passes. Then: both passwords non-empty, equal after
            // trimming, trimmed length from 6 to 16 inclusive, and a non-empty code. For example,
            // "abc12" (5 characters) stops at the length toast, while a 16-character password
            // passes.
            if (TextUtils.isEmpty(password1.trim()) || TextUtils.isEmpty(password2.trim())) {
                showShort(this, getString(R.string.password_empty_str))
                return@setOnClickListener
            }
            if (password1.trim() != password2.trim()) {
                showShort(this, getString(R.string.two_password_match))
                return@setOnClickListener
            }
            if (password1.trim().length < 6 || password1.trim().length > 16) {
                showShort(this, getString(R.string.password_length))
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(securityCode.trim())) {
                showShort(this, getString(R.string.vercode_empty))
                return@setOnClickListener
            }
            // Only "1" calls register; any other type calls updatePassword.
            if (mType.equals("1")) {
                mViewModel?.register(email.trim(), securityCode.trim(), password1.trim())
            } else {
                mViewModel?.updatePassword(email.trim(), securityCode.trim(), password1.trim())
            }

        }


    }

    override fun initViewModel(): ResetPasswordModel {

        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ResetPasswordModel::class.java)
    }

    override fun registerDataObserve() {
        mViewModel?.mCheckEmailLD?.observe(this, Observer { data ->
            val status = data?.status ?: "0"
            // The status is read the opposite way in each mode. In mode "2" the code is sent only
            // when the status is not "0"; in the other mode it is sent only when the status is
            // "0". For example, status "0" in mode "2" shows the email_exists toast and sends
            // nothing.
            if (mType.equals("2")) {
                if (status.equals("0")) {
                    showShort(this, getString(R.string.email_exists))
                } else {
                    val email = email_et.text.toString()
                    mViewModel?.sendEmailCode(email.trim())
                    // codeTimer starts right after the send is requested and does not wait for a
                    // send result.
                    codeTimer(get_security_code, 30000, true)
                }

            } else {
                if (status.equals("0")) {
                    val email = email_et.text.toString()
                    mViewModel?.sendEmailCode(email.trim())
                    codeTimer(get_security_code, 30000, true)
                } else {
                    showShort(this, getString(R.string.email_already))
                }
            }

        })

        mViewModel?.mRegisterLD?.observe(this, Observer { data ->
            if (data) {
                showShort(this, getString(R.string.registr_success))
                finish()
            }

        })
        mViewModel?.mUpdatePasswordLD?.observe(this, Observer { data ->
            if (data) {
                showShort(this, getString(R.string.password_success))
                finish()
            }

        })
        // Each error only shows its message; the entered fields and any running timer are left as
        // they are.
        mViewModel?.mErrorBean?.observe(this, Observer { failed -> showShort(this, failed.message) })

    }

    override fun fetchData() {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_reset_password
    }


}
