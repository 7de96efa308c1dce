/*
 * Drives ResetPasswordActivity twice for one address, first with extra type "1" and then with "2".
 * A password sign-in then shows that the account now takes the second password.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Intent
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.lastToast
import info.fenridor.bridgingNews.action.me.launch
import info.fenridor.bridgingNews.action.me.mailed
import info.fenridor.bridgingNews.action.me.passwordSignIn
import info.fenridor.bridgingNews.action.me.tap
import info.fenridor.bridgingNews.action.me.type
import info.fenridor.bridgingNews.utils.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ResetPasswordActivityTest : AreaServerTest() {
    /**
     * Runs one submission. It waits for the emailed code, fills both password fields and the code,
     * and lets check act on the filled screen. It then submits and waits for the activity to
     * finish. mails is handed to mailed with the address: the two calls pass 1 and 2 because both
     * submissions mail the same address.
     */
    private fun submit(type: String, password: String, mails: Int, check: (ResetPasswordActivity) -> Unit = {}) {
        val a = launch<ResetPasswordActivity>(
            Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity::class.java).putExtra("type", type))
        a.type(R.id.email_et, "sam@example.com")
        a.tap(R.id.get_security_code)
        idleUntil { mailed("sam@example.com", mails) != null }
        a.type(R.id.password_et1, password)
        a.type(R.id.password_et2, password)
        a.type(R.id.security_code, mailed("sam@example.com", mails)!!)
        check(a)
        a.tap(R.id.reset_sign_btn)
        idleUntil { a.isFinishing }
    }

    @Test
    fun registerThenResetAndTheNewPasswordSignsIn() {
        // The check first makes the second password one character short, so submitting must show
        // the two_password_match toast. It then restores the match so the shared submit succeeds.
        submit("1", "first123", 1) { a ->
            a.type(R.id.password_et2, "first12")
            a.tap(R.id.reset_sign_btn)
            assertEquals(a.getString(R.string.two_password_match), lastToast())
            a.type(R.id.password_et2, "first123")
        }
        submit("2", "second123", 2)

        // Clearing the stored user first means the sign-in below is judged only by what it sets.
        UserUtil.clearUser()
        val s = passwordSignIn("sam@example.com", "second123")
        idleUntil { s.isFinishing }
        assertEquals("sam@example.com", UserUtil.getUserEmail())
    }
}
