package info.fenridor.bridgingNews.action

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.GsonUtils
import info.fenridor.bridgingNews.data.bean.me.User
import info.fenridor.bridgingNews.loopUntil
import info.fenridor.bridgingNews.repository.TestServer
import info.fenridor.bridgingNews.utils.UserUtil
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * View model tests against the stand-in server, signed in as the seeded demo@example.com ("1001"),
 * and waiting on what a view model posts.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AreaServerTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
    }

    @Before
    fun signIn() = UserUtil.saveUser(GsonUtils.fromJson("{\"user_id\":\"1001\"}", User::class.java))

    /** Runs the main looper until [done] holds (the requests run on the IO dispatcher). */
    fun idleUntil(done: () -> Boolean) = assertTrue("no result in time", loopUntil(done = done))

    /** The first value posted to this LiveData after [action] runs. */
    fun <T> LiveData<T>.next(action: () -> Unit): T {
        val got = mutableListOf<T>()
        val observer = Observer<T> { got.add(it) }
        observeForever(observer)
        got.clear()
        action()
        idleUntil { got.isNotEmpty() }
        removeObserver(observer)
        return got[0]
    }
}
