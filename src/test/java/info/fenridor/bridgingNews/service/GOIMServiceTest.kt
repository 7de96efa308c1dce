/*
 * Runs GOIMService's live push connection inside Robolectric. launch only requests the service, so
 * the test builds and starts it from the recorded intent. It then waits for a frame with operation
 * 8 on the live_push_message bus and posts a comment through LiveViewModel. It waits for that
 * comment to arrive in an operation-1000 frame, then stops the service. It checks that stopping
 * returns within 5 s, that the service stopped itself, and that a comment reaching a still-closing
 * reader is not posted.
 */
package info.fenridor.bridgingNews.service

import android.os.Looper
import com.blankj.utilcode.util.GsonUtils
import com.lorsanix.mvvmlib.livedata.LiveDataBus
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.video.vm.LiveViewModel
import info.fenridor.bridgingNews.data.bean.video.LivePushBean
import info.fenridor.bridgingNews.goim.data.GOIMBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class GOIMServiceTest : AreaServerTest() {
    @Test
    fun aCommentOnTheLiveIsPostedOnTheBusUntilStoppedAndStoppingReturnsAtOnce() {
        val app = RuntimeEnvironment.getApplication()
        val bus = LiveDataBus.helper.get("live_push_message")!!
        // The bus is reset to an empty list so that frame() only sees frames posted during this
        // run.
        bus.value = arrayListOf<GOIMBean>()
        GOIMService.launch(app, "L1")
        // The device's part: it runs the service the app started.
        Robolectric.buildService(GOIMService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Returns the first element of whatever list the bus holds. The as? cast gives null when
        // the value is not a list.
        @Suppress("UNCHECKED_CAST") fun frame() = (bus.value as? List<GOIMBean>)?.firstOrNull()
        idleUntil { frame()?.operation == 8 }

        LiveViewModel().createComments("L1", "Pushed to the room", "id")
        idleUntil { frame()?.operation == 1000 }
        // A 1000 frame's message is JSON that parses as a LivePushBean carrying the posted
        // content.
        assertEquals("Pushed to the room", GsonUtils.fromJson(frame()!!.message, LivePushBean::class.java).content)

        // The threads currently inside GOIMService.receive are captured before the stop, so the
        // test can later wait for exactly those readers to end.
        val readers = Thread.getAllStackTraces().keys.filter { t ->
            t.stackTrace.any { it.className == GOIMService::class.java.name && it.methodName == "receive" }
        }
        val service = GOIMService.getInstance()
        val stopping = System.currentTimeMillis()
        // The time taken by stop() is measured so the assertion below can bound it.
        service.stop()
        // the channel is open and its next heartbeat is 30 s away
        assertTrue(System.currentTimeMillis() - stopping < 5_000)
        // isStoppedBySelf is true only when the service ended itself through stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf)

        // The closing connection still reads the next comment; it doesn't reach the bus.
        val next = LiveDataBus.helper.get("live_push_message")!!
        LiveViewModel().run { mSuccessBean.next { createComments("L1", "After the room closed", "id") } }
        // Each reader gets up to 10 s to finish, so anything it would post is already queued
        // before the main looper is idled.
        readers.forEach { it.join(10_000) }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(next.value)
    }
}
