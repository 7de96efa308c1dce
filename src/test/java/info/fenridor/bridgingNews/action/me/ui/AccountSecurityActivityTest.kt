/*
 * Runs two account flows from the security screen, building each screen from the intent the
 * previous one recorded. A password change with the mailed code signs the user out and starts
 * MainActivity. Account deletion needs the agreement ticked and the right code; a wrong code
 * leaves both the account and the sign-in in place.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.widget.TextView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.MainActivity
import info.fenridor.bridgingNews.action.me.lastToast
import info.fenridor.bridgingNews.action.me.launch
import info.fenridor.bridgingNews.action.me.mailed
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.signedInAs
import info.fenridor.bridgingNews.action.me.tap
import info.fenridor.bridgingNews.action.me.type
import info.fenridor.bridgingNews.repository.MeRepository
import info.fenridor.bridgingNews.utils.UserUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountSecurityActivityTest : AreaServerTest() {
    /**
     * Asks the server directly under runBlocking and returns the status of the first entry; the
     * test treats "1" as an existing account.
     */
    private fun exists(email: String) = runBlocking {
        MeRepository().checkEmailExist(sortedMapOf("appInfoId" to "572", "email" to email))!!.data!![0].status
    }

    @Test
    fun changedPasswordSignsOut() {
        signedInAs("1002", "river@example.com")
        launch<AccountSecurityActivity>().tap(R.id.ll_account_change_password)
        val c = launch<ChangePasswordActivity>(nextStarted())
        c.tap(R.id.tvGetSecurityCode)
        // The stub server logs each mail, and mailed reads the code as the last word of the latest
        // one.
        idleUntil { mailed("river@example.com") != null }
        c.type(R.id.et_new_password, "river5678")
        c.type(R.id.et_confirm_password, "river5678")
        c.type(R.id.et_security_code, mailed("river@example.com")!!)
        c.tap(R.id.tvSubmit)
        idleUntil { !UserUtil.isLogin() }
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun deletedAccountIsGoneAfterTheInstructions() {
        signedInAs("1001", "demo@example.com")
        launch<AccountSecurityActivity>().tap(R.id.ll_close_an_account)
        val instr = launch<AccountDeletionInstrActivity>(nextStarted())
        idleUntil { instr.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty() }
        instr.tap(R.id.tvNext)
        // Pressing Next without ticking the agreement starts nothing.
        assertEquals(null, nextStarted())
        instr.tap(R.id.radioButton)
        instr.tap(R.id.tvNext)
        val close = launch<CloseAnAccountActivity>(nextStarted())
        close.tap(R.id.tvGetSecurityCode)
        idleUntil { mailed("demo@example.com") != null }
        close.type(R.id.et_security_code, "x") // not the mailed code: the account stays
        close.tap(R.id.tvDeleteAccount)
        idleUntil { lastToast() == close.getString(R.string.vercode_error_str) }
        assertTrue(UserUtil.isLogin() && exists("demo@example.com") == "1")
        close.type(R.id.et_security_code, mailed("demo@example.com")!!)
        close.tap(R.id.tvDeleteAccount)
        // After the right code, both the sign-out and the removal of the account are checked.
        idleUntil { !UserUtil.isLogin() }
        assertFalse(exists("demo@example.com") == "1")
    }
}
