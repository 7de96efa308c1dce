/*
 * Starts the collection list screen with a collection id and a title, and checks the title bar. It
 * then waits for the collection's two lives from the area test server and checks that clicking a
 * row opens that live's room.
 */
package info.fenridor.bridgingNews.action.video.ui

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.video.adapter.LiveColAdapter
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.row
import info.fenridor.bridgingNews.action.me.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ColListActivityTest : AreaServerTest() {
    @Test
    fun aCollectionListsItsLivesAndARowOpensItsRoom() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ColListActivity::class.java)
            .putExtra("content_id", "col1").putExtra("title", "City hall")
        val activity = Robolectric.buildActivity(ColListActivity::class.java, intent).setup().get()
        assertEquals("City hall", activity.text(R.id.tvTitle))
        val list = activity.findViewById<RecyclerView>(R.id.view_recycler)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the pull-to-refresh animation
        // Once the refresh animation has run, the test waits for the server's answer to fill the
        // adapter.
        idleUntil { (list.adapter as LiveColAdapter).data.size == 2 }
        list.row(1).performClick()
        // Row 1 is the second live, and its room opens with news id L4.
        assertEquals("L4", nextStarted()?.getStringExtra("news_id"))
    }
}
