/*
 * Checks LiveRepository against the test server, reading the push channel directly as a stream of
 * JSON frames, one per line. A comment created through the repository comes back on the channel as
 * an operation 1000 frame whose message holds the comment. The same comment then heads the live's
 * comment list. The live list test expects both show types 1 and 2 on page 1 and an empty page 2.
 */
package info.fenridor.bridgingNews.repository

import com.google.gson.Gson
import info.fenridor.bridgingNews.data.bean.video.LivePushBean
import info.fenridor.bridgingNews.goim.data.GOIMBean
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LiveRepositoryTest {
    private val repository = LiveRepository()

    @Test
    fun commentArrivesOnThePushChannelAndIsListed() = runBlocking {
        // The app's GOIMService isn't written yet: a plain HTTP client reads the channel here.
        val channel = URL("${TestServer.base}/sub?liveId=L1").openConnection() as HttpURLConnection
        // A 10000 ms read timeout makes a missing frame fail the test instead of hanging it.
        channel.readTimeout = 10_000
        val lines = channel.inputStream.bufferedReader()
        // Parses the next line of the stream as one GOIMBean frame.
        fun next() = Gson().fromJson(lines.readLine(), GOIMBean::class.java)
        // The subscribed frame, operation 8, is read first, so the comment's frame is the next
        // one.
        assertEquals(8, next().operation)

        val sent = repository.createComments(sortedMapOf("content" to "Hello from the test", "liveId" to "L1", "token" to "id"))!!
        assertEquals(true, sent.success)
        val pushed = next()
        assertEquals(1000, pushed.operation)
        // The frame's message is itself JSON, which holds the pushed comment.
        val comment = Gson().fromJson(pushed.message, LivePushBean::class.java)
        assertEquals("Hello from the test", comment.content)
        assertEquals("L1", comment.liveId)
        channel.disconnect()

        val listed = repository.getLiveComments(sortedMapOf("liveId" to "L1", "page" to 1))!!.data!!
        // The pushed comment's id matches the first entry on page 1 of the comment list.
        assertEquals(comment.id, listed[0].id)
    }

    @Test
    fun liveListPagesFromOneEndWithAnEmptyPage() = runBlocking {
        val first = repository.getLiveList(sortedMapOf("page" to 1))!!.data!!
        // Page 1 holds items of both show types, 1 and 2.
        assertEquals(listOf(1, 2), first.map { it.showType }.distinct().sorted())
        // Page 2 comes back empty rather than failing.
        assertEquals(0, repository.getLiveList(sortedMapOf("page" to 2))!!.data!!.size)
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestServer.start()

        @AfterClass @JvmStatic
        fun stopServer() = TestServer.stop()
    }
}
