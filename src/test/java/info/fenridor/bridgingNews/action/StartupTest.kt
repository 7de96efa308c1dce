/*
 * Start-up tests of the app, driven through AppHost against the test server: returning and
 * first-run launches, the privacy dialog's agree and refuse paths, splash adverts of each kind,
 * the guide, deep links, the bottom tabs and the update dialog. launch sets the MMKV flags a
 * returning user has, builds the launcher intent for the splash with an optional link as its data,
 * and runs the app until idle or until maxMillis of app time have passed. A small maxMillis stops
 * while the splash is still up.
 */
package info.fenridor.bridgingNews.action

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import info.fenridor.bridgingNews.AppHost
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.viewsOf
import info.fenridor.bridgingNews.action.guide.GuideActivity
import info.fenridor.bridgingNews.action.me.ui.WebViewActivity
import info.fenridor.bridgingNews.action.news.ui.NewsDetailsActivity
import info.fenridor.bridgingNews.action.service.ui.ServiceActivity
import info.fenridor.bridgingNews.action.vm.MainViewModel
import info.fenridor.bridgingNews.config.NetConfig
import info.fenridor.bridgingNews.data.bean.news.InitData
import info.fenridor.bridgingNews.data.bean.news.VersionBean
import info.fenridor.bridgingNews.repository.TestServer
import info.fenridor.bridgingNews.utils.MMKVUtil
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val host = AppHost()

    /** Launches as the launcher (or a link) does; [returning]: privacy agreed and guide seen before. */
    private fun launch(link: String? = null, returning: Boolean = true, maxMillis: Long = 10_000): Activity? {
        if (returning) {
            // privacy_agreement true skips the privacy dialog; is_first true is read as the guide
            // already seen, as lastGuidePageMarksGuideSeenAndOpensMain shows.
            MMKVUtil.putValue("privacy_agreement", true)
            MMKVUtil.putValue("is_first", true)
        }
        // The launcher's action and category, pointed at SplashActivity explicitly.
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)
        // A link becomes the intent data, which the splash reads as a deep link.
        link?.let { intent.data = Uri.parse(it) }
        return host.launch(intent, maxMillis)
    }

    @Test
    fun returningUserArrivesAtNewsTabWithServerChannels() {
        val main = launch() as MainActivity
        // Tab 0 is the news tab.
        assertEquals(0, main.findViewById<CommonTabLayout>(R.id.layout_tab).currentTab)
        // Channel names come from the test server, so seeing them shows the channel list loaded.
        assertTrue(host.visibleTexts().containsAll(listOf("World", "Business", "Specials")))
        assertNull(host.dialog)   // the server's version is the app's: no update dialog
    }

    @Test
    fun firstLaunchAsksPrivacyThenStartsUpIntoTheGuide() {
        val splash = launch(returning = false)!!
        val dialog = host.dialog!!
        // The privacy text is a Spanned with clickable links; span 0 is the user agreement.
        val text = dialog.findViewById<android.widget.TextView>(R.id.tv_content).text as Spanned
        // Called directly, since a click on the text view does not pick a span.
        text.getSpans(0, text.length, ClickableSpan::class.java)[0].onClick(splash.window.decorView)
        val page = splash.window.decorView.viewsOf(WebView::class.java).single()
        // The agreement opens in a WebView inside the splash, not in a new activity.
        assertEquals("https://portal.example/protocol/useragreement.html", shadowOf(page).lastLoadedUrl)

        dialog.findViewById<View>(R.id.btnAgree).performClick()
        // Agreeing brings up a second popup about permissions; its confirm lets start-up go on.
        splash.findViewById<View>(com.lxj.xpopup.R.id.tv_confirm).performClick()   // the permission note
        host.runUntilIdle()
        assertTrue(MMKVUtil.getBoolean("privacy_agreement"))
        // A positive mid and a stored init_json show that the start-up requests reached the server
        // and were saved.
        assertTrue(MMKVUtil.getInt("mid") > 0)
        assertNotNull(MMKVUtil.getParcelable("init_json", InitData::class.java))
        assertTrue(host.foreground is GuideActivity)
    }

    @Test
    fun refusingPrivacyStoresItAndEndsTheApp() {
        launch(returning = false)
        // checkExit throws instead of letting System.exit stop the test JVM; checkPermission
        // allows everything else, so installing the manager does not break other calls.
        System.setSecurityManager(object : SecurityManager() {   // stands for the process that ends
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            override fun checkPermission(perm: java.security.Permission) {}
        })
        try {
            host.dialog!!.findViewById<View>(R.id.btnRefuse).performClick()
            // Reached only if refusing did not call exit.
            fail("the app went on")
        } catch (e: SecurityException) {
            // Exit status 0 is expected.
            assertEquals("exit 0", e.message)
        } finally {
            System.setSecurityManager(null)
        }
        assertFalse(MMKVUtil.getBoolean("privacy_agreement"))
    }

    @Test
    fun tappingTheAdvertOpensMainThenItsLink() {
        // maxMillis 500 stops while the advert is still showing.
        launch(maxMillis = 500)
        // The tap leads to main first, then to a web page whose url extra is the advert's link.
        host.foreground!!.findViewById<View>(R.id.splash_ad).performClick()
        host.runUntilIdle()
        val page = host.foreground as WebViewActivity
        assertTrue(page.intent.getStringExtra("url")!!.startsWith("https://news.example/"))
    }

    @Test
    fun videoAdvertMovesOnToMainWhenItCannotPlay() {
        // The server alternates its image and video adverts; the image keeps the splash for its 3 s.
        val shown = listOf(launch(maxMillis = 0), launch(maxMillis = 0))
        // Either launch may get the video: one reaches main because AppHost fails every started
        // video, the other stays on the splash.
        assertEquals(1, shown.count { it is MainActivity })
        assertEquals(1, shown.count { it is SplashActivity })
    }

    @Test
    fun emptyAdvertListMovesStraightOn() {
        // Keeps whichever of two launches stays on the splash; as the server alternates, one of
        // them shows the image advert.
        val splash = (launch(maxMillis = 0) as? SplashActivity ?: launch(maxMillis = 0)) as SplashActivity   // the image advert
        // Sets an empty advert list on the splash's MainViewModel, fetched from the splash's own
        // store.
        ViewModelProvider(splash)[MainViewModel::class.java].mAdvertLD.value = emptyList()   // no advert set up
        host.runUntilIdle(0)
        assertTrue(host.foreground is MainActivity)
    }

    @Test
    fun failedAdvertRequestMovesStraightOn() {
        // Stopped, and the server property pointed at a closed port; NetConfig.init runs again so
        // the client picks up the new address.
        TestServer.stop()
        try {
            System.setProperty(NetConfig.SERVER_PROPERTY, "http://127.0.0.1:9")   // nothing listens there
            NetConfig.init()
            assertTrue(launch(maxMillis = 0) is MainActivity)
        } finally {
            // Restarted for the tests that follow.
            TestServer.start()
        }
    }

    @Test
    fun lastGuidePageMarksGuideSeenAndOpensMain() {
        // Launched directly with an empty launch_data extra, bypassing the splash.
        val guide = host.launch(Intent(app, GuideActivity::class.java).putExtra("launch_data", ""))!!
        val pager = guide.window.decorView.viewsOf(ViewPager::class.java).single()
        // Index 4 is the last guide page.
        pager.currentItem = 4
        // Lets the pager settle; the loop below clicks every child, since a ViewPager's child
        // order need not match page order.
        host.runUntilIdle()
        (0 until pager.childCount).forEach { pager.getChildAt(it).performClick() }
        host.runUntilIdle()
        // Finishing the guide stores is_first as true.
        assertTrue(MMKVUtil.getBoolean("is_first"))
        assertTrue(host.foreground is MainActivity)
    }

    @Test
    fun deepLinkOpensTheNewsItNamesAndWithoutTypeTheMainScreen() {
        // id, dt and st in the link's query; with these the splash opens the story screen.
        val details = launch("bridgingnews://?id=n001&dt=0&st=COMPO")
        assertTrue(details is NewsDetailsActivity)
        assertEquals("n001", details!!.intent.getStringExtra("news_id"))
        // Without dt the same link leads to the main screen.
        assertTrue(launch("bridgingnews://?id=n001") is MainActivity)
        // an encoded "&" stays inside its value
        assertEquals("Q&A", launch("bridgingnews://?id=col1&dt=2&title=Q%26A")!!.intent.getStringExtra("title"))
    }

    @Test
    fun tabsSwitchPagesServiceReturnsAndBackTwiceLeaves() {
        val main = launch() as MainActivity
        val tabs = main.findViewById<CommonTabLayout>(R.id.layout_tab)
        // Child 0 of the tab layout holds one cell per tab, so tabs are clicked by index.
        val cells = (tabs.getChildAt(0) as ViewGroup)
        cells.getChildAt(1).performClick()
        host.runUntilIdle(0)
        // Pages switch by hide and show, so hidden state tells which page is on screen.
        val shown = main.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.javaClass.simpleName }
        assertTrue("VideoFragment" in shown && "NewsFragment" !in shown)
        cells.getChildAt(3).performClick()
        host.runUntilIdle(0)
        // Tab 3 starts a separate activity instead of switching pages, and the selected tab stays
        // at 1.
        assertTrue(host.foreground is ServiceActivity)
        assertEquals(1, tabs.currentTab)
        // Finishing it lets AppHost destroy it and resume main.
        host.foreground!!.finish()
        host.runUntilIdle(0)
        // The first back press does not leave; the second one does.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun olderAppGetsAForcedUpdateThatBackLeavesOpenWhileBackClosesAnOptionalOne() {
        // The installed versionCode is lowered to 0 so the server's version counts as newer.
        val installed = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        installed.versionCode = 0
        launch()
        val forced = host.dialog!!
        // Checked by class name.
        assertEquals("info.fenridor.bridgingNews.widget.dialog.UpdateDialog", forced.javaClass.name)
        // A forced update hides the close tip.
        assertEquals(View.GONE, forced.findViewById<View>(R.id.tvCloseTheTip).visibility)
        // Back does not close the forced dialog.
        forced.pressBack()
        assertTrue(forced.isShowing)

        // Back to 1 so this launch reaches main; the update below is posted by hand.
        installed.versionCode = 1
        val main = launch() as MainActivity
        // a newer build than the installed one, which still supports it
        ViewModelProvider(main)[MainViewModel::class.java].versionBean.value = VersionBean("", 1, "Fixes", 1, 2, "1.1.0")
        val optional = host.dialog!!
        assertEquals(View.VISIBLE, optional.findViewById<View>(R.id.tvCloseTheTip).visibility)
        optional.pressBack()
        // Back closes an optional update.
        assertFalse(optional.isShowing)
    }

    /**
     * A back key is a down event followed by an up event, both dispatched to the dialog.
     */
    private fun Dialog.pressBack() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)
        .forEach { dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
}
