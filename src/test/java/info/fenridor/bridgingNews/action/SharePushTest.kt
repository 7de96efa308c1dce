/*
 * Covers sharing and push handling against the test server, with the whole app run by AppHost. It
 * checks the share panel's order and its copy-link item, a push payload turned into a notification
 * that opens the named story, the offline push screen forwarding to the story, and the social
 * accounts grid falling back to a browser. main stores privacy agreed and first launch done in
 * MMKV, so the splash leads straight to the main screen; PAYLOAD is the one push message both push
 * tests use.
 */
package info.fenridor.bridgingNews.action

import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.igexin.sdk.GTIntentService
import com.umeng.socialize.media.UMWeb
import info.fenridor.bridgingNews.AppHost
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.viewsOf
import info.fenridor.bridgingNews.action.getui.GetuiActivity
import info.fenridor.bridgingNews.action.news.ui.NewsDetailsActivity
import info.fenridor.bridgingNews.data.bean.news.InitData
import info.fenridor.bridgingNews.data.bean.news.ThirdBaseInfo
import info.fenridor.bridgingNews.enum_.ThirdName
import info.fenridor.bridgingNews.repository.TestServer
import info.fenridor.bridgingNews.service.GTPushIntentService
import info.fenridor.bridgingNews.utils.MMKVUtil
import info.fenridor.bridgingNews.widget.popupview.CustomLaunchThirdAppView
import info.fenridor.bridgingNews.widget.popupview.CustomShareView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SharePushTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
        /**
         * A raw string, so the JSON needs no escapes; id n001 is the story both push paths should
         * open.
         */
        const val PAYLOAD = """{"path":{"id":"n001","storyType":"COMPO","pushTitle":"Harbour reopens"}}"""
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty activity
     * stack.
     */
    private val host = AppHost()

    private fun main(): MainActivity {
        MMKVUtil.putValue("privacy_agreement", true)
        MMKVUtil.putValue("is_first", true)
        // The cast fails unless the splash has moved on to MainActivity within the default ten
        // seconds.
        return host.launch(Intent(app, SplashActivity::class.java)) as MainActivity
    }

    /**
     * Clicks the item view bound at position; it throws if that row has not been laid out.
     */
    private fun tap(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun sharePanelListsFacebookFirstAndCopiesTheLink() {
        // Stored before launch so the Facebook flag is in place when the app reads it at start-up.
        MMKVUtil.putValue("init_json", InitData(facebook = true))
        val activity = main()
        CustomShareView.showShare(activity, UMWeb("https://news.example/story/n001"), type = 1)
        // With 0 it runs due tasks and settles without moving the clock on: left starts at 0, so
        // each step is 0 ms.
        host.runUntilIdle(0)
        val panel = activity.window.decorView.viewsOf(CustomShareView::class.java).single()
        @Suppress("UNCHECKED_CAST")
        val items = (panel.recyclerView.adapter as com.chad.library.adapter.base.BaseQuickAdapter<ThirdBaseInfo, *>).data
        // Position 4 is COPY_LINK, the item tapped next.
        assertEquals(listOf(ThirdName.FACEBOOK, ThirdName.WXCIRCLE, ThirdName.WEXIN, ThirdName.TWITTER, ThirdName.COPY_LINK), items.map { it.thirdFlag })
        tap(panel.recyclerView, 4)
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("https://news.example/story/n001", clip.getItemAt(0).text.toString())
        assertFalse(panel.isShow)
    }

    @Test
    fun pushNotificationOpensTheNewsItNames() {
        // Starts the service directly, with the payload as bytes under
        // GTIntentService.EXTRA_PAYLOAD.
        Robolectric.buildService(GTPushIntentService::class.java,
            Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, PAYLOAD.toByteArray())).create().startCommand(0, 1)
        host.runUntilIdle(0)
        // single() also asserts that exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Harbour reopens", shadowOf(notification).contentText)
        // The saved intent is what the pending intent would launch, so the target is checked
        // without tapping.
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(NewsDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("n001", opened.getStringExtra("news_id"))
    }

    @Test
    fun offlinePushOpensTheNewsAndStoresIsPush() {
        // host.launch follows started activities, so foreground is the story screen once
        // GetuiActivity has forwarded.
        host.launch(Intent(app, GetuiActivity::class.java).putExtra("pushData", PAYLOAD))
        assertTrue(MMKVUtil.getBoolean("is_push"))
        assertEquals("n001", (host.foreground as NewsDetailsActivity).intent.getStringExtra("news_id"))
    }

    @Test
    fun socialAccountsButtonOpensTheGridAndABrowserWithoutTheApp() {
        val activity = main()
        activity.findViewById<View>(R.id.iv_web).performClick()
        host.runUntilIdle(0)
        val grid = activity.window.decorView.viewsOf(CustomLaunchThirdAppView::class.java).single()
        // Four entries; positions 1 and 3 are tapped below.
        assertEquals(4, grid.recyclerView.adapter!!.itemCount)
        tap(grid.recyclerView, 1)   // Twitter, not installed here
        // Without the app installed, the tap starts a view intent for the web page instead.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://twitter.com/example_news", started.dataString)
        // Opens the grid again for the second platform.
        activity.findViewById<View>(R.id.iv_web).performClick()
        host.runUntilIdle(0)
        tap(grid.recyclerView, 3)   // YouTube, not installed either: the channel's page
        assertEquals("https://m.youtube.com/channel/SampleNews", shadowOf(app).nextStartedActivity.dataString)
    }
}
