package info.fenridor.bridgingNews.service

import com.blankj.utilcode.util.GsonUtils
import com.lorsanix.mvvmlib.livedata.LiveDataBus
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.video.vm.LiveViewModel
import info.fenridor.bridgingNews.data.bean.video.LivePushBean
import info.fenridor.bridgingNews.goim.data.GOIMBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class GOIMServiceTest : AreaServerTest() {
    @Test
    fun aCommentOnTheLiveIsPostedOnTheBusUntilStopped() {
        val app = RuntimeEnvironment.getApplication()
        val bus = LiveDataBus.helper.get("live_push_message")!!
        bus.value = arrayListOf<GOIMBean>()
        GOIMService.launch(app, "L1")
        // The device's part: it runs the service the app started.
        Robolectric.buildService(GOIMService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        @Suppress("UNCHECKED_CAST") fun frame() = (bus.value as? List<GOIMBean>)?.firstOrNull()
        idleUntil { frame()?.operation == 8 }

        LiveViewModel().createComments("L1", "Pushed to the room", "id")
        idleUntil { frame()?.operation == 1000 }
        assertEquals("Pushed to the room", GsonUtils.fromJson(frame()!!.message, LivePushBean::class.java).content)

        val service = GOIMService.getInstance()
        service.stop()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
