/*
 * Shows a confirm popup asking the user to log in. Confirming logs a message and opens
 * SignInActivity with an empty argument; cancelling only logs.
 */
package info.fenridor.bridgingNews.utils

import android.content.Context
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import info.fenridor.bridgingNews.action.me.ui.SignInActivity

object DialogUtil {

    /**
     * 提示登录功能
     */
    fun showLogin(context: Context) {
        XPopup.Builder(context)
            .asConfirm("user login", "is login？", "cancel", "sure",
                {
                    Logger.e("这是确认")
                    SignInActivity.newInstance(context, "")
                },
                {
                    Logger.e("这是取消")
                }, false, 0
            )
            .show()
    }

}
