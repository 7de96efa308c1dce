/*
 * Tests SignInActivity starting from a signed-out user: code sign-in, password sign-in, an empty
 * address, and the WeChat and Google buttons. For an unknown address, the code flow shows a dialog
 * whose confirm opens ResetPasswordActivity. For a known address it requires the agreement box,
 * rejects a wrong code, and signs in with the code the test server recorded. The last test checks
 * that failed third-party attempts leave nobody signed in and keep the screen open.
 */
package info.fenridor.bridgingNews.action.me.ui

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.lastToast
import info.fenridor.bridgingNews.action.me.launch
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.passwordSignIn
import info.fenridor.bridgingNews.action.me.tap
import info.fenridor.bridgingNews.action.me.type
import info.fenridor.bridgingNews.repository.TestServer
import info.fenridor.bridgingNews.utils.UserUtil
import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.robolectric.Shadows.shadowOf
import org.junit.Before
import org.junit.Test
import stubserver.StubServer

/** What Google's sign-in screen hands back for a chosen account (Play services' own factory); MeFragmentTest uses it too. */
internal fun googleAccount() = Intent().putExtra("googleSignInAccount",
    GoogleSignInAccount.zaa("g-1", "id-token", "reader@example.com", "Reader", null, null, null, 0L, "g-1", emptySet()))

class SignInActivityTest : AreaServerTest() {
    // Each test starts signed out, whatever an earlier test left in UserUtil.
    @Before
    fun signOut() = UserUtil.clearUser()

    @Test
    fun codeSignInOffersRegistrationForAnUnknownAddressAndNeedsTheAgreement() {
        val a = launch<SignInActivity>()
        a.type(R.id.email_et, "nobody@example.com")
        a.tap(R.id.get_security_code)
        idleUntil { a.window.decorView.findViewById<android.view.View>(R.id.tv_confirm) != null }
        a.tap(R.id.tv_confirm)
        assertEquals(ResetPasswordActivity::class.java.name, nextStarted()?.component?.className)

        a.type(R.id.email_et, "demo@example.com")
        a.tap(R.id.get_security_code)
        // Waits until the server log records a mail to this address, so the wrong code typed next
        // is checked against a code that exists.
        idleUntil { StubServer.log().any { it.startsWith("mail to demo@example.com:") } }
        a.type(R.id.security_code, "x")
        a.tap(R.id.sign_in_btn)
        // The agreement box is checked before any code is; tapping sign_box_ll then lets the wrong
        // code reach the server.
        assertEquals(a.getString(R.string.agree_first), lastToast())
        a.tap(R.id.sign_box_ll)
        a.tap(R.id.sign_in_btn)
        idleUntil { lastToast() == "Wrong verification code" }
        a.type(R.id.security_code, TestServer.mailedCode("demo@example.com"))
        a.tap(R.id.sign_in_btn)
        idleUntil { a.isFinishing }
        assertEquals("Demo Reader", UserUtil.getUserName())
    }

    @Test
    fun passwordSignInEncryptsWithTheServersKey() {
        val a = passwordSignIn("river@example.com", "river1234")
        idleUntil { a.isFinishing }
        assertEquals("1002", UserUtil.getUserId())
    }

    @Test
    fun anEmptyAddressIsAskedForAndThirdPartiesSignNobodyInWithoutTheirApps() {
        val a = launch<SignInActivity>()
        a.tap(R.id.sign_box_ll)
        a.tap(R.id.sign_in_btn)
        assertEquals(a.getString(R.string.account_str), lastToast())
        a.tap(R.id.wechat) // WeChat is not installed here
        a.tap(R.id.google)
        val google = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(google.intent, Activity.RESULT_CANCELED, null) // no Play services
        // A condition that is already true lets the cancelled result be handled before the next
        // tap.
        idleUntil { true }
        a.tap(R.id.google) // an account chosen, but Firebase refuses it: no sign-in without an identity is tried
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, googleAccount())
        // A toast different from the empty-address one marks the end of the Google attempt, after
        // which it must not be the server's failure text.
        idleUntil { lastToast() != a.getString(R.string.account_str) }
        assertNotEquals("Sign-in failed", lastToast()) // the server's answer to an empty id
        assertFalse(UserUtil.isLogin() || a.isFinishing)
    }
}
