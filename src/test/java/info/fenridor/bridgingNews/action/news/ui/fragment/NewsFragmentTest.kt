/*
 * Hosts NewsFragment and its page fragments, NewsListFragment and SpecialFragment, in a plain
 * AppCompatActivity. It checks tabs built from the server's columns, the header buttons, switching
 * channels through ChannelHandler.handler.currentChannel, the Top News list order by showType and
 * its load-more, lists served with no banner module or an empty one, the empty view after a failed
 * request, and opening a special. host sets the activity that started() reads. servedWith serves
 * an edited copy of the news data, then restarts the server without the edit.
 */
package info.fenridor.bridgingNews.action.news.ui.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.news.adapter.NewsMultiListAdapter
import info.fenridor.bridgingNews.action.news.adapter.SpecialAdapter
import info.fenridor.bridgingNews.action.news.ui.ChannelActivity
import info.fenridor.bridgingNews.action.news.ui.NewsSearchActivity
import info.fenridor.bridgingNews.action.news.ui.SpecialContentListActivity
import info.fenridor.bridgingNews.action.news.ui.extra.ChannelHandler
import info.fenridor.bridgingNews.action.service.ui.ServiceColumnActivity
import info.fenridor.bridgingNews.data.bean.news.NewsColumn
import info.fenridor.bridgingNews.repository.TestServer
import kotlinx.android.synthetic.main.fragment_news.*
import kotlinx.android.synthetic.main.fragment_news_list.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/** The News tab and the pages of its channels, hosted as the main screen hosts them. */
class NewsFragmentTest : AreaServerTest() {
    /**
     * Set by each host call; started() reads started activities from whichever activity was hosted
     * last.
     */
    private lateinit var activity: AppCompatActivity

    private fun <F : Fragment> host(fragment: F): F {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the refresh animation asks for the first page
        return fragment
    }

    private fun layout(list: View, height: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, height)
    }

    /**
     * Null when nothing was started, so a check against an expected class name then fails.
     */
    private fun started() = shadowOf(activity).nextStartedActivity?.component?.className

    /** Runs [block] with the stand-in server restarted on its port, serving its news data as [edit] changes it. */
    private fun servedWith(edit: (JsonObject) -> Unit, block: () -> Unit) {
        // The restarts reuse this port, so TestServer.base stays valid for the requests made
        // inside block.
        val port = java.net.URI(TestServer.base).port
        val from = Paths.get("stubs/server/data")
        val dir = Files.createTempDirectory("news-data")
        // Files.walk lists a directory before its contents, and copying a directory creates it
        // empty, so every folder exists before its files are copied in.
        Files.walk(from).filter { it != from }.forEach { Files.copy(it, dir.resolve(from.relativize(it).toString())) }
        val news = JsonParser.parseString(Files.readString(dir.resolve("news.json"))).asJsonObject
        edit(news)
        Files.writeString(dir.resolve("news.json"), news.toString())
        // The property is set before the restart inside try and cleared before the restart in
        // finally, so only block runs against the edited copy.
        System.setProperty("bridgingnews.server.data", dir.toString())
        try {
            StubServer.start(port)
            block()
        } finally {
            System.clearProperty("bridgingnews.server.data")
            StubServer.start(port)
        }
    }

    @Test
    fun tabsComeFromTheServerAndTheHeaderButtonsOpenTheirScreens() {
        val fragment = host(NewsFragment())
        // Five tabs are expected here; ChannelHandlerTest shows the server's "Culture" column
        // going to "more".
        idleUntil { fragment.news_sliding_table.tabCount == 5 }
        assertEquals(listOf("Top News", "World", "Business", "Video", "Specials"),
            (0 until 5).map { fragment.news_sliding_table.getTitleView(it).text.toString() })

        fragment.channel_more.performClick()
        assertEquals(ChannelActivity::class.java.name, started())
        fragment.iv_search.performClick()
        assertEquals(NewsSearchActivity::class.java.name, started())
        fragment.iv_web.performClick()
        assertTrue(fragment.mCustomLaunchThirdAppView!!.isShow)

        // Setting the handler's current channel to index 2, "Business", must move the tab strip to
        // tab 2 once the main looper has run.
        ChannelHandler.handler.currentChannel.value = ChannelHandler.handler.allChannel.value!![2] // picked in ChannelActivity
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(2, fragment.news_sliding_table.currentTab)
    }

    @Test
    fun topNewsHasBannersNewsAndTheSpecialsStripAndLoadsMore() {
        val fragment = host(NewsListFragment.newInstance(NewsColumn(columnId = "", name = "Top News"), 0))
        val adapter = fragment.view_recycler.adapter as NewsMultiListAdapter
        idleUntil { adapter.data.isNotEmpty() }
        // banners on top, then two news, the strip of specials, the other news
        assertEquals(listOf(1, 0, 0, 3, 0), adapter.data.take(5).map { it.showType })
        // A 1000-pixel layout makes the first rows exist as children: the banner, two news rows
        // and the specials strip.
        layout(fragment.view_recycler, 1000)
        val banner = fragment.view_recycler.getChildAt(0).findViewById<ViewGroup>(R.id.fl_banner_title)
        ((banner.getChildAt(0) as ViewGroup).getChildAt(0)).performClick() // the first banner, a news
        assertEquals("n001", shadowOf(activity).nextStartedActivity.getStringExtra("news_id"))
        fragment.view_recycler.getChildAt(1).performClick()
        // Row 1 maps to data[1], because this list has no extra row ahead of the data.
        assertEquals(adapter.data[1].newsList!!.id, shadowOf(activity).nextStartedActivity.getStringExtra("news_id"))
        fragment.view_recycler.getChildAt(3).findViewById<View>(R.id.tvMore).performClick() // the specials strip
        assertEquals(ServiceColumnActivity::class.java.name, started())
        // The size after the first page, so the load-more check looks for growth past it.
        val firstPage = adapter.data.size

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the refresh finishes
        // Calls the load-more handler directly instead of scrolling to the footer.
        fragment.utils.onLoadMore(fragment.refreshLayout)
        idleUntil { adapter.data.size > firstPage }
        // The rows added by paging are plain news, showType 0.
        assertEquals(0, adapter.data.last().showType)
    }

    @Test
    fun topNewsIsShownWithoutABannerModuleOrWithAnEmptyOne() {
        val noBannerModule: (JsonObject) -> Unit = { it.getAsJsonArray("models").remove(0) }
        // Gson's add replaces the existing "configs" member, so the module stays but holds no
        // banners.
        val emptyBannerModule: (JsonObject) -> Unit = { it.getAsJsonArray("models")[0].asJsonObject.add("configs", JsonArray()) }
        // Each edit gets its own fresh copy of the data and its own server restart.
        for (edit in listOf(noBannerModule, emptyBannerModule)) servedWith(edit) {
            val fragment = host(NewsListFragment.newInstance(NewsColumn(columnId = "", name = "Top News"), 0))
            val adapter = fragment.view_recycler.adapter as NewsMultiListAdapter
            idleUntil { adapter.data.isNotEmpty() }
            assertEquals(listOf(0, 0, 3, 0), adapter.data.take(4).map { it.showType }) // news, the specials strip, news
        }
    }

    @Test
    fun aFailedRequestShowsTheEmptyViewWithItsMessage() {
        val port = java.net.URI(TestServer.base).port
        // With the server stopped, the first-page request fails; the finally block restarts it on
        // the same port.
        TestServer.stop()
        try {
            val fragment = host(NewsListFragment.newInstance(NewsColumn(columnId = "c-world", name = "World"), 1))
            // One empty view means the failure replaced the list with the empty state.
            idleUntil { fragment.utils.mAdapter.emptyViewCount == 1 }
            assertEquals(activity.getString(R.string.no_network),
                fragment.utils.emptyViews.findViewById<TextView>(info.fenridor.custom_view.R.id.tvEmptyText).text.toString())
        } finally {
            StubServer.start(port)
        }
    }

    @Test
    fun specialsAreListedAndATapOpensOne() {
        val fragment = host(SpecialFragment.newInstance(NewsColumn(columnId = "c-specials", name = "Specials", appColumnType = "1"), 4))
        val list = fragment.view_recycler
        // Waits for all four specials, then lays out 4000 pixels so row 0 exists to be tapped.
        idleUntil { (list.adapter as SpecialAdapter).data.size == 4 }
        layout(list, 4000)
        list.getChildAt(0).performClick()
        assertEquals(SpecialContentListActivity::class.java.name, started())
    }
}
