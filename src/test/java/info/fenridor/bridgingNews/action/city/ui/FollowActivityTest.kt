/*
 * Checks FollowActivity's list in two modes, 2 for a category's numbers and 0 for the user's
 * follows, as the test uses them. From the category list, following shows a toast and a row tap
 * starts that number's home. In the follows list, unfollowing removes the row.
 */
package info.fenridor.bridgingNews.action.city.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.lastToast
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.row
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.action.city.adapter.CityListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class FollowActivityTest : AreaServerTest() {
    /**
     * Builds a new FollowActivity on each call and returns its list.
     */
    private fun open(param: Int): RecyclerView {
        val intent = Intent(RuntimeEnvironment.getApplication(), FollowActivity::class.java).putExtra("param", param)
        return Robolectric.buildActivity(FollowActivity::class.java, intent).setup().get().findViewById(R.id.recyclerView)
    }

    /**
     * Reads the adapter's backing list directly, so sizes can be checked without any layout.
     */
    private val RecyclerView.numbers: List<CityNumberInfo> get() = (adapter as CityListAdapter).data

    @Test
    fun aCategoryListsItsNumbersToFollowAndMyFollowsDropAnUnfollowedOne() {
        val category = open(2)
        idleUntil { category.numbers.size == 2 }
        assertEquals("Old Town Guide", category.row(0).findViewById<TextView>(R.id.city_name).text.toString())
        category.row(0).findViewById<TextView>(R.id.city_follow).performClick()
        idleUntil { lastToast() == "Followed" }
        category.row(1).performClick()
        assertEquals(category.numbers[1].id, nextStarted()?.getStringExtra("id"))

        val mine = open(0)
        idleUntil { mine.numbers.size == 2 }
        mine.row(0).findViewById<TextView>(R.id.city_follow).performClick()
        // Checked with no idle: the row is dropped at once, and only the toast waits on the
        // server.
        assertEquals(1, mine.numbers.size)
        idleUntil { lastToast() == "Unfollowed" }
    }
}
