/*
 * Account-security menu with two rows: one opens ChangePasswordActivity and the other opens
 * AccountDeletionInstrActivity. It loads no data, so fetchData and registerDataObserve are empty
 * and the view model is a bare MBaseViewModel. The companion startActivity lets other screens open
 * it from a Context.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import kotlinx.android.synthetic.main.activity_account_security.*

class AccountSecurityActivity : MBaseVmActivity<MBaseViewModel>() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_account_security
    }

    companion object {

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AccountSecurityActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setMyTitle(getString(R.string.account_security))
        initListener()
    }

    private fun initListener() {
        ll_account_change_password.setOnClickListener {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
        }
        ll_close_an_account.setOnClickListener {
            // Closing an account goes through the instruction screen, which must be confirmed
            // before CloseAnAccountActivity opens.
            startActivity(Intent(this, AccountDeletionInstrActivity::class.java))
        }
    }

    override fun fetchData() {

    }

    override fun initViewModel(): MBaseViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MBaseViewModel::class.java]
    }

    override fun registerDataObserve() {

    }

    // The bar colour is applied again on every resume, including on returning from either child
    // screen.
    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }
}
