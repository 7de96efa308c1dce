/*
 * Base data-binding fragment that owns a loading dialog for the view model's loading, success and
 * error callbacks. The dialog lives from onCreateView to onDestroyView. Outside that span, every
 * show or dismiss call does nothing because the field is null. The VM bound accepts any
 * BaseViewModel, not only MBaseViewModel.
 */
package info.fenridor.bridgingNews.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.ViewDataBinding

import com.lorsanix.mvvmlib.base.BaseViewModel
import com.lorsanix.mvvmlib.base.BaseVmDBFragment

import info.fenridor.custom_view.load.LoadingDialog

abstract class MBaseVmDBFragment<VM : BaseViewModel, DB : ViewDataBinding> : BaseVmDBFragment<VM, DB>() {

    private val loadingHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Built on the host activity via requireActivity, which throws if the fragment is not
        // attached.
        loadingDialog = LoadingDialog(requireActivity())
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun showSuccess(message: String) {
        loadingDialog?.show(message)
        // Success and error messages close themselves after 500 ms on loadingHandler.
        loadingHandler.postDelayed({
            loadingDialog?.dismiss()
        }, 500)
    }

    override fun showError(message: String) {
        loadingDialog?.show(message)
        loadingHandler.postDelayed({
            loadingDialog?.dismiss()
        }, 500)
    }

    override fun showLoading(message: String) {
        loadingDialog?.show(message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadingDialog?.dismiss()
        // Cleared here so dismisses still queued on loadingHandler do nothing once the view is
        // gone.
        loadingDialog = null
    }
}
