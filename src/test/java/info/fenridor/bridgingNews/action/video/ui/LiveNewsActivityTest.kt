/*
 * Drives the live room screen against the area test server. The test runs the GOIM push service
 * itself, from the intent the room started. Helpers open a room by news id, read the tab titles
 * once the pager has an adapter, find a tab fragment's list and send a chat comment through the
 * comment dialog. The chat tests wait for the subscribed frame on the live_push_message bus before
 * sending, because the sent comment is expected back through the push. The replay tests give
 * ShadowMediaPlayer a media length for the clip and read the saved position from LiveHelper's
 * video cache.
 */
package info.fenridor.bridgingNews.action.video.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lorsanix.mvvmlib.livedata.LiveDataBus
import com.shuyu.gsyvideoplayer.GSYVideoManager
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.lastToast
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.row
import info.fenridor.bridgingNews.action.video.adapter.LiveAndChatCommentAdapter
import info.fenridor.bridgingNews.action.video.ui.fragment.LiveChatFragment
import info.fenridor.bridgingNews.action.video.ui.fragment.LiveDetailsFragment
import info.fenridor.bridgingNews.action.video.ui.fragment.LiveRoomFragment
import info.fenridor.bridgingNews.action.video.vm.LiveViewModel
import info.fenridor.bridgingNews.goim.data.GOIMBean
import info.fenridor.bridgingNews.repository.TestServer
import info.fenridor.bridgingNews.service.GOIMService
import info.fenridor.bridgingNews.utils.MMKVUtil
import info.fenridor.bridgingNews.widget.videoplayer.LiveVideoPlayer
import info.fenridor.bridgingNews.widget.videoplayer.bean.SeatModel
import info.fenridor.bridgingNews.widget.videoplayer.bean.VideoCache
import info.fenridor.bridgingNews.widget.videoplayer.helper.LiveHelper
import info.fenridor.custom_view.comment.CommentViewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

class LiveNewsActivityTest : AreaServerTest() {
    /**
     * Every room opens with is_speak set to 1, and setup takes it through create, start and
     * resume.
     */
    private fun open(id: String) = Robolectric.buildActivity(LiveNewsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), LiveNewsActivity::class.java).putExtra("news_id", id).putExtra("is_speak", "1")).setup()

    private fun LiveNewsActivity.titles(): List<String> {
        val pager = findViewById<ViewPager>(R.id.view_pager)
        // The pager gets its adapter only after the room's answer arrives, so the titles wait for
        // it.
        idleUntil { pager.adapter != null }
        return (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() }
    }

    /**
     * Takes the first fragment of type F, so that tab's fragment must already exist and have its
     * view.
     */
    private inline fun <reified F> LiveNewsActivity.list(): RecyclerView =
        supportFragmentManager.fragments.first { it is F }.requireView().findViewById(R.id.view_recycler)

    /** The device's part: it runs the service the room started. */
    private fun LiveNewsActivity.runStartedService(startId: Int) =
        Robolectric.buildService(GOIMService::class.java, shadowOf(this).nextStartedService).create().startCommand(0, startId)

    /** Whether the push channel's "subscribed" frame is the last thing on the bus. */
    private fun subscribed() =
        (LiveDataBus.helper.get("live_push_message")!!.value as? List<*>)?.filterIsInstance<GOIMBean>()?.firstOrNull()?.operation == 8

    /** Types [text] in the comment dialog the comment box opens, and sends it. */
    private fun LiveNewsActivity.sendChat(text: String) {
        // Clicking the comment box adds a CommentViewDialog to the activity's content view, which
        // is where the next line finds it.
        findViewById<View>(R.id.commentView).findViewById<View>(R.id.tvCommentContent).performClick()
        val dialog = findViewById<ViewGroup>(android.R.id.content).children.filterIsInstance<CommentViewDialog>().first()
        dialog.getEditView()!!.setText(text)
        dialog.findViewById<View>(R.id.tvSendComment).performClick()
    }

    @Test
    fun aLiveRoomShowsDetailsHostMessagesAndAChatCommentComesBackThroughThePush() {
        val bus = LiveDataBus.helper.get("live_push_message")!!
        // Resets the bus to an empty list, so a subscribed frame left over from an earlier test
        // cannot satisfy subscribed().
        bus.value = arrayListOf<GOIMBean>()
        val room = open("L1")
        val activity = room.get()
        // Delivers the room's first service start with start id 1.
        val service = activity.runStartedService(1).get()
        // A room with a host has three tabs.
        assertEquals(listOf("Details", "Live Room", "Chat Room"), activity.titles())

        val details = activity.supportFragmentManager.fragments.first { it is LiveDetailsFragment }.requireView()
        idleUntil { details.findViewById<TextView>(R.id.tvLiveNewsTitle).text.isNotEmpty() }
        assertEquals("City council meeting on the new parks", details.findViewById<TextView>(R.id.tvLiveNewsTitle).text.toString())
        details.findViewById<RecyclerView>(R.id.relatedToLiveRecyclerView).row(0).performClick()
        // The first related live is L2, and clicking it opens that room.
        assertEquals("L2", nextStarted()?.getStringExtra("news_id"))

        val host = activity.list<LiveRoomFragment>().adapter as LiveAndChatCommentAdapter
        // The Live Room tab lists the host's two messages.
        idleUntil { host.data.size == 2 }
        assertEquals("The first speaker is the head of the parks office.", host.data[0].content)

        val chat = activity.list<LiveChatFragment>().adapter as LiveAndChatCommentAdapter
        // Sending waits for both the two earlier comments and the subscription, so the comment's
        // push can be received.
        idleUntil { chat.data.size == 2 && subscribed() }
        activity.sendChat("Is the vote public?")
        idleUntil { chat.data.size == 3 && lastToast() != null }   // the push may come before the reply
        // The new comment is placed at index 0, ahead of the earlier ones.
        assertEquals("Is the vote public?", chat.data[0].content)
        assertEquals("Comment sent", lastToast())

        room.pause().stop().destroy()
        // Destroying the room makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aResumedLiveRoomSubscribesAgainAndAChatCommentStillArrives() {
        val room = open("L1")
        val activity = room.get()
        val first = activity.runStartedService(1)
        activity.titles()
        idleUntil { activity.supportFragmentManager.fragments.any { it is LiveChatFragment } }
        room.pause().resume()   // the rebuilt tabs' old Live Room stops the service
        // The first service has stopped itself by the time the room has resumed.
        assertTrue(shadowOf(first.get()).isStoppedBySelf)
        first.destroy()
        // The resumed room starts the service again, and that start is delivered as start id 2.
        activity.runStartedService(2)

        val chat = activity.list<LiveChatFragment>().adapter as LiveAndChatCommentAdapter
        idleUntil { chat.data.isNotEmpty() && subscribed() }
        activity.sendChat("Still there?")
        // The comment only shows up if the new service subscribed again and the push came through
        // it.
        idleUntil { chat.data.firstOrNull()?.content == "Still there?" }
        room.pause().stop().destroy()
    }

    @Test
    fun anUpcomingLiveShowsItsStartAndOneWithoutHostHasTwoTabs() {
        val upcoming = open("L2").get()
        // The upcoming live L2 shows its forecast block once its answer is in.
        idleUntil { upcoming.findViewById<View>(R.id.llForecastTime).visibility == View.VISIBLE }
        assertTrue(upcoming.findViewById<TextView>(R.id.tvStartTime).text.isNotEmpty())
        // L5 has no host, so its Live Room tab is left out.
        assertEquals(listOf("Details", "Chat Room"), open("L5").get().titles())
    }

    @Test
    fun aReplayResumesFromItsSavedPositionAndLeavingSavesTheNewOne() {
        val url = TestServer.base + "/files/clip.avi"
        // Registers 60000 ms of media with no preparation delay for the clip's URL, so the shadow
        // player can prepare it and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        // Saves a position of 42000 ms in the cache for the URL, which the replay L3 should resume
        // from.
        LiveHelper().addVideoCache(VideoCache(url, "42000"))
        val room = open("L3")   // a replay
        idleUntil { GSYVideoManager.instance().isPlaying }
        val resumedAt = GSYVideoManager.instance().currentPosition
        // The position is read just after playback starts, so anything from 42000 up to 45000 ms
        // is accepted.
        assertTrue(resumedAt in 42_000 until 45_000)
        // Moves the looper's clock on five seconds, which the shadow player counts as playing
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Pausing the room writes the current position back to the cache.
        room.pause()
        assertTrue(LiveHelper().queryVideo(url) - resumedAt in 5_000L..5_500L)   // the 5 s played, give or take the looper's steps
    }

    @Test
    fun switchingSeatOnMobileDataWaitsForThePrompt() {
        val url = TestServer.base + "/files/clip.avi"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val room = open("L3").get()
        // The room sets up its player from its details answer; the two seats come after that.
        idleUntil { ViewModelProvider(room).get(LiveViewModel::class.java).mLiveDetailsBean.value != null }
        val player = room.findViewById<LiveVideoPlayer>(R.id.live_player)
        // Two seats on the same clip give the seat list two rows.
        player.setLiveUp(arrayListOf(SeatModel("A", "", url), SeatModel("B", "", url)), "", "Replay", "")
        idleUntil { GSYVideoManager.instance().isPlaying }
        MMKVUtil.putValue("is_show_wifi", true)   // Robolectric's network is mobile data
        player.findViewById<View>(R.id.live_seat).performClick()
        // Opens the seat list and picks seat B.
        player.findViewById<RecyclerView>(R.id.rv_seat).row(1).performClick()
        // On mobile data, with is_show_wifi set, the switch shows the network prompt instead.
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.layout_wifi).visibility)
        assertTrue(GSYVideoManager.instance().isPlaying)   // seat A plays on until the prompt is answered
    }
}
