package info.fenridor.bridgingNews.utils

import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Asks for several permissions at once; the callback hears true when all are granted.
 */
object RxPermUtils {
    interface PermissionChangeState {
        fun onState(state: Boolean)
    }

    /**
     * flag: callers pass true or false and nothing shows what it selects, so it changes nothing
     * here.
     */
    fun isCheckPermMore(activity: FragmentActivity, flag: Boolean, callback: PermissionChangeState, vararg permissions: String) {
        RxPermissions(activity).request(*permissions).subscribe { callback.onState(it) }
    }
}
