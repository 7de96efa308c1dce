/*
 * Adds the video tab fragment to a bare activity, as the main screen holds it, and checks it
 * against the area test server. The video list lives in a child VideoContentFragment, so the test
 * waits on the tab's child fragment manager before reading that list. It then checks that a video
 * row opens its news as a VIDEO detail, that the two switch buttons turn the pager and that the
 * search icon opens the search screen.
 */
package info.fenridor.bridgingNews.action.video.ui.fragment

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.row
import info.fenridor.bridgingNews.action.news.adapter.NewsMultiListAdapter
import info.fenridor.bridgingNews.action.news.ui.NewsSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The video tab as MainActivity holds it: a fragment in the main screen. */
class VideoFragmentTest : AreaServerTest() {
    @Test
    fun theSwitchChangesThePageSearchOpensAndAVideoRowOpensItsNews() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = VideoFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        idleUntil { tab.childFragmentManager.fragments.any { it is VideoContentFragment } }
        val videos = tab.childFragmentManager.fragments.first { it is VideoContentFragment }
            .requireView().findViewById<RecyclerView>(R.id.view_recycler)
        val adapter = videos.adapter as NewsMultiListAdapter
        // Waits until the server's four video items are in the adapter.
        idleUntil { adapter.data.size == 4 }
        videos.row(0).performClick()
        val opened = nextStarted()!!
        // The row opens the news of its own item, with the detail type VIDEO.
        assertEquals(listOf(adapter.data[0].newsList!!.id, "VIDEO"),
            listOf(opened.getStringExtra("news_id"), opened.getStringExtra("news_detail_type")))

        val pager = tab.requireView().findViewById<ViewPager>(R.id.view_pager)
        // ll_live turns the pager to page 1, and ll_video turns it back to page 0.
        tab.requireView().findViewById<View>(R.id.ll_live).performClick()
        assertEquals(1, pager.currentItem)
        tab.requireView().findViewById<View>(R.id.ll_video).performClick()
        assertEquals(0, pager.currentItem)
        tab.requireView().findViewById<View>(R.id.iv_search).performClick()
        assertEquals(NewsSearchActivity::class.java.name, nextStarted()?.component?.className)
    }
}
