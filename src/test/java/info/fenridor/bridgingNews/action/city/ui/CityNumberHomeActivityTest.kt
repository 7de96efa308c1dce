/*
 * Opens the home page of city number city103 and checks its head row. It also checks that the
 * follow button toggles both ways, compared with the server's follow list, and that tapping a
 * story starts its detail screen with that story's id.
 */
package info.fenridor.bridgingNews.action.city.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.city.vm.FollowModel
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.row
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class CityNumberHomeActivityTest : AreaServerTest() {
    /**
     * Reads the server's follow list through a fresh FollowModel and keeps the ids of the followed
     * numbers.
     */
    private fun follows() = FollowModel().run { followList.next { searchFollow() } }.map { it.subscribeNumber?.id }

    @Test
    fun theHomeShowsItsHeadAndStoriesAndItsFollowButtonTogglesTheFollow() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CityNumberHomeActivity::class.java).putExtra("id", "city103")
        val activity = Robolectric.buildActivity(CityNumberHomeActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list_city_news)
        idleUntil { list.adapter!!.itemCount == 3 }
        val head = list.row(0)
        assertEquals(listOf("Old Town Guide", "2"), listOf(R.id.tv_city_number_name, R.id.tv_news_num)
            .map { head.findViewById<TextView>(it).text.toString() })

        val follow = head.findViewById<TextView>(R.id.btn_follow)
        follow.performClick()
        // The label is asserted right after the click with no idle, so it changes before the
        // server answers; the next line waits for the server.
        assertEquals("Following", follow.text.toString())
        idleUntil { "city103" in follows() }
        follow.performClick()
        assertEquals("Follow", follow.text.toString())
        idleUntil { "city103" !in follows() }

        list.row(1).performClick()
        // Row 1 is the first story after the head.
        assertEquals("n031", nextStarted()?.getStringExtra("news_id"))
    }
}
