/*
 * Hosts the live list fragment in a bare activity and checks its cards from the area test server.
 * The first card's title is shown with a Top prefix, and the second card's status image comes from
 * icon_live_next_big. Clicking the first card opens live L1 with speaking enabled, and a
 * collection row opens the collection list.
 */
package info.fenridor.bridgingNews.action.video.ui.fragment

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.row
import info.fenridor.bridgingNews.action.video.ui.ColListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LiveFragmentTest : AreaServerTest() {
    @Test
    fun liveCardsShowTopAndStatusAndOpenTheRoomOrTheCollection() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = LiveFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val list = page.requireView().findViewById<RecyclerView>(R.id.view_recycler)
        // At least seven items must arrive, though only the first three rows are used.
        idleUntil { list.adapter!!.itemCount >= 7 }

        val top = list.row(0)
        assertEquals("Top City council meeting on the new parks", top.findViewById<TextView>(R.id.tv_title).text.toString())
        // createdFromResId gives the drawable resource that the status image was set from.
        assertEquals(R.mipmap.icon_live_next_big,
            shadowOf(list.row(1).findViewById<ImageView>(R.id.iv_live_statue).drawable).createdFromResId)
        top.performClick()
        val room = nextStarted()!!
        assertEquals(listOf("L1", "1"), listOf(room.getStringExtra("news_id"), room.getStringExtra("is_speak")))

        // Row 2 holds a nested list. Its first row opens ColListActivity for collection col1.
        list.row(2).findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()
        val col = nextStarted()!!
        assertEquals(listOf(ColListActivity::class.java.name, "col1"), listOf(col.component?.className, col.getStringExtra("content_id")))
    }
}
