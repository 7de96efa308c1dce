/*
 * Hosts CityNumberNewsListFragment pages in a bare activity and checks two of them. The recommend
 * page (type 1) leads with the category row. On a city103 story it checks the follow toggle, like,
 * favourite, share and head tap against server state or the started intent. The follow page (type
 * 0) leads with the follow count when a user is signed in, and shows the sign-in layout once the
 * user is cleared.
 */
package info.fenridor.bridgingNews.action.city.ui.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.city.adapter.CityNumberNewsListAdapter
import info.fenridor.bridgingNews.action.city.ui.FollowActivity
import info.fenridor.bridgingNews.action.city.vm.FollowModel
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.row
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.bridgingNews.widget.popupview.CustomShareView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The UGC tab's pages as CityNumberFragment holds them. */
class CityNumberNewsListFragmentTest : AreaServerTest() {
    /**
     * Replaced by every show() call, so the share check reads the content view of the latest host.
     */
    private lateinit var host: AppCompatActivity

    private fun show(type: Int): View {
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = CityNumberNewsListFragment.newInstance(type)
        // commitNow creates the view synchronously, so requireView works right after it.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return page.requireView()
    }

    private fun follows() = FollowModel().run { followList.next { searchFollow() } }.map { it.subscribeNumber?.id }

    @Test
    fun recommendShowsCategoriesAndStoriesWhoseFollowLikeFavouriteAndShareWork() {
        val list = show(1).findViewById<RecyclerView>(R.id.list_city_news)
        val adapter = list.adapter as CityNumberNewsListAdapter
        // Eight rows: the category row plus seven stories.
        idleUntil { adapter.data.size == 8 }
        assertEquals(3, adapter.data[0].itemType)
        // Found by content, not by a fixed index; with no city103 story, indexOfFirst gives -1 and
        // the next line throws.
        val at = adapter.data.indexOfFirst { (it.data as? News)?.subNum?.id == "city103" }
        val story = adapter.data[at].data as News
        val row = list.row(at)

        val follow = row.findViewById<TextView>(R.id.btn_follow)
        follow.performClick()
        assertEquals("Following", follow.text.toString())
        idleUntil { "city103" in follows() }
        follow.performClick()
        idleUntil { "city103" !in follows() }

        row.findViewById<View>(R.id.layout_like).performClick()
        // The same News object held by the adapter is updated in place, so its flag is polled; the
        // favourite step below works the same way.
        idleUntil { story.newlike == true }
        row.findViewById<View>(R.id.layout_collect).performClick()
        idleUntil { story.fav == true }
        row.findViewById<View>(R.id.layout_share).performClick()
        // Checked without idling, so the share popup is attached during the click itself.
        assertTrue(host.findViewById<ViewGroup>(android.R.id.content).children.any { it is CustomShareView })
        row.findViewById<View>(R.id.im_city_number_head).performClick()
        assertEquals("city103", nextStarted()?.getStringExtra("id"))
    }

    @Test
    fun followLeadsWithTheFollowCountSignedInAndAsksForSignInSignedOut() {
        val page = show(0)
        val list = page.findViewById<RecyclerView>(R.id.list_city_news)
        idleUntil { list.adapter!!.itemCount == 3 }
        val head = list.row(0)
        assertEquals("1", head.findViewById<TextView>(R.id.tv_follow_num).text.toString())
        head.findViewById<View>(R.id.follow_ll).performClick()
        // The follow count row starts FollowActivity.
        assertEquals(FollowActivity::class.java.name, nextStarted()?.component?.className)

        UserUtil.clearUser()
        assertEquals(View.VISIBLE, show(0).findViewById<View>(R.id.layout_not_login).visibility)
    }
}
