/*
 * Collects an email address and a verification code for three flows chosen by the "param" extra:
 * confirming the stored user's email, binding a new email, or finishing a third-party login with
 * an email. The get-code button checks the address and sends a code. In flow 2 it first asks the
 * view model whether the address is free. The submit button sends the address and code for
 * checking. Observers on the view model's LiveData then pick the next step for each flow, save the
 * resulting user and close the screen.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.RegexUtils
import com.lorsanix.mvvmlib.ext.showShort
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.me.vm.ResetPasswordModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.utils.UserUtil
import kotlinx.android.synthetic.main.activity_email.*

class EmailActivity : MBaseVmActivity<ResetPasswordModel>() {

    // 1: verify the current user's email, 2: bind a new email, 3: bind an email for a third-party login
    var mType = 1

    private var thirdUnionId = ""
    private var thirdName = ""
    private var thirdUrl = ""
    // Third-party login data read from the intent in initView and passed on only in flow 3; empty
    // strings and -1 stand for missing extras.
    private var thirdType = -1

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setMyTitle("Email")
        // Values other than 1, 2 or 3 match none of the flow branches here, in the listeners or in
        // the observers.
        mType = intent.getIntExtra("param", 1)
        thirdUnionId = intent.getStringExtra("third_union_id") ?: ""
        thirdName = intent.getStringExtra("third_name") ?: ""
        thirdUrl = intent.getStringExtra("third_url") ?: ""
        thirdType = intent.getIntExtra("third_type", -1)

        var email = UserUtil.getUser()?.email
        when (mType) {
            1 -> {
                // Flow 1 shows the saved address read-only, so the code goes to the address
                // already on the account; a missing email leaves the field blank, and the
                // empty-field check then blocks the request.
                email_et.setText(if (email.isNullOrEmpty()) "" else email)
                email_et.isEnabled = false
            }
            2 -> {
                email_et.isEnabled = true
            }
            3 -> {
                email_et.isEnabled = true
            }
        }

        initListener()
    }

    private fun initListener() {
        get_security_code.setOnClickListener {
            var email = email_et.text.toString()
            if (TextUtils.isEmpty(email))
                showShort(getString(R.string.account_str))
            else if (!RegexUtils.isEmail(email.trim()))
                showShort(getString(R.string.mailfortmat_str))
            else {
                when (mType) {
                    1 -> {
                        mViewModel?.sendEmailCode(email)
                        // The 30 * 1000 ms = 30 s countdown starts as soon as the request is made,
                        // without waiting for a reply.
                        codeTimer(get_security_code, 30 * 1000L, true)
                    }
                    2 -> {
                        // Flow 2 must first learn whether the address is already registered; the
                        // code is sent from the mCheckEmailLD observer, not here.
                        mViewModel?.checkEmail(email.trim())
                    }
                    3 -> {
                        mViewModel?.sendEmailCode(email)
                        codeTimer(get_security_code, 30 * 1000L, true)
                    }
                }
            }
        }

        email_btn.setOnClickListener {
            var email = email_et.text.toString()
            var code = security_code.text.toString()
            if (TextUtils.isEmpty(code.trim()))
                showShort(getString(R.string.vercode_str))
            else {
                mViewModel?.checkEmailUser(email.trim(), code.trim())
            }
        }
    }

    override fun initViewModel(): ResetPasswordModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ResetPasswordModel::class.java)
    }

    override fun registerDataObserve() {

        mViewModel?.mCheckEmailUserLD?.observe(this, Observer {
            // A null response or status counts as "0", so anything but an explicit "1" is reported
            // as a wrong code.
            var status = it?.status ?: "0"
            if (status == "1") {
                when (mType) {
                    1 -> {
                        // Once the current address is verified, flow 1 opens a fresh flow-2 screen
                        // and closes itself; the two-argument call resolves to the overload
                        // without third-party extras.
                        newInstance(baseContext, 2)
                        finish()
                    }
                    2 -> {
                        var email = email_et.text.toString()
                        mViewModel?.updateUserInfo(email.trim())
                    }
                    3 -> {
                        var email = email_et.text.toString()
                        mViewModel?.thirdLogin(thirdUnionId, thirdName, thirdUrl, email, thirdType)
                    }
                }
            } else {
                showShort(getString(R.string.vercode_error_str))
            }
        })

        // status "0" means the email is not yet registered
        mViewModel?.mCheckEmailLD?.observe(this, Observer {
            // The same null fallback to "0" reads here as not registered, so a missing status
            // still lets the code be sent.
            var status = it?.status ?: "0"
            if (status == "0") {
                var email = email_et.text.toString()
                mViewModel?.sendEmailCode(email.trim())
                codeTimer(get_security_code, 30 * 1000L, true)
            } else {
                showShort(getString(R.string.email_exists_str))
            }
        })

        // Follows updateUserInfo from flow 2: the view model's message is shown, and the new
        // address is written into the stored user and saved so later UserUtil reads see it.
        mViewModel?.mUserInfoLD?.observe(this, Observer {
            showShort(it)
            var user = UserUtil.getUser()
            user?.email = email_et.text.toString()
            user?.let { UserUtil.saveUser(it) }
            finish()
        })

        // Follows thirdLogin in flow 3: a non-null returned user becomes the saved user, and the
        // screen closes either way.
        mViewModel?.mThirdLDBoundEmail?.observe(this, Observer { user ->
            user?.let { UserUtil.saveUser(it) }
            finish()
        })
    }

    override fun fetchData() {

    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_email
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context, param: Int = 1) {
            val intent = Intent(context, EmailActivity::class.java)
            intent.putExtra("param", param)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        @JvmStatic
        fun newInstance(context: Context, param: Int = 1, thirdUnionId: String = "", thirdName: String = "", thirdUrl: String = "", thirdType: Int = -1) {
            val intent = Intent(context, EmailActivity::class.java)
            intent.putExtra("param", param)
            intent.putExtra("third_union_id", thirdUnionId)
            intent.putExtra("third_name", thirdName)
            intent.putExtra("third_url", thirdUrl)
            intent.putExtra("third_type", thirdType)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
