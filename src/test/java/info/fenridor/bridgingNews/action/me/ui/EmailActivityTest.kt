package info.fenridor.bridgingNews.action.me.ui

import android.content.Intent
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.lastToast
import info.fenridor.bridgingNews.action.me.launch
import info.fenridor.bridgingNews.action.me.mailed
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.signedInAs
import info.fenridor.bridgingNews.action.me.tap
import info.fenridor.bridgingNews.action.me.text
import info.fenridor.bridgingNews.action.me.type
import info.fenridor.bridgingNews.utils.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class EmailActivityTest : AreaServerTest() {
    @Test
    fun theVerifiedAddressIsReplacedByANewOne() {
        signedInAs("1001", "demo@example.com")
        val a = launch<EmailActivity>(Intent(RuntimeEnvironment.getApplication(), EmailActivity::class.java).putExtra("param", 1))
        assertEquals("demo@example.com", a.text(R.id.email_et))
        a.tap(R.id.get_security_code)
        idleUntil { mailed("demo@example.com") != null }
        a.type(R.id.security_code, mailed("demo@example.com")!!)
        a.tap(R.id.email_btn)
        idleUntil { a.isFinishing }

        // The second screen is launched from the intent the first one started, so its extras are
        // whatever the first screen set.
        val b = launch<EmailActivity>(nextStarted())
        b.type(R.id.email_et, "river@example.com")
        b.tap(R.id.get_security_code)
        // No mail is waited for here: the refusal shows only as a toast, so the test waits on
        // lastToast instead.
        idleUntil { lastToast() == b.getString(R.string.email_exists_str) }
        b.type(R.id.email_et, "fresh@example.com")
        b.tap(R.id.get_security_code)
        idleUntil { mailed("fresh@example.com") != null }
        b.type(R.id.security_code, mailed("fresh@example.com")!!)
        b.tap(R.id.email_btn)
        idleUntil { b.isFinishing }
        // UserUtil is read only once the second screen has finished, because the stored email is
        // expected to change only then.
        assertEquals("fresh@example.com", UserUtil.getUserEmail())
    }
}
