/*
 * Opens the column news list for the Buses column (svc-bus) by intent and checks it against the
 * area test server. Each news row carries a strip of column chips. A chip opens its column unless
 * it is the column already shown, and the row itself opens its news.
 */
package info.fenridor.bridgingNews.action.service.ui

import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.launch
import info.fenridor.bridgingNews.action.me.settleUntil
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.row
import info.fenridor.bridgingNews.action.service.adapter.ServiceChildColumnAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ServiceColumnActivityTest : AreaServerTest() {
    @Test
    fun aColumnListsItsNewsAndChipsOpenOtherColumns() {
        val a = launch<ServiceColumnActivity>(Intent(RuntimeEnvironment.getApplication(), ServiceColumnActivity::class.java)
            .putExtra("column_name", "Buses").putExtra("column_id", "svc-bus"))
        val list = a.findViewById<RecyclerView>(R.id.view_recycler)
        val news = list.adapter as ServiceChildColumnAdapter
        // Waits for the two news items that the server lists for svc-bus.
        settleUntil { news.data.size == 2 }
        // The row is found by its news id rather than a fixed position, so the test does not
        // depend on the server's order.
        val row = list.row(news.data.indexOfFirst { it.id == "n036" })
        val chips = row.findViewById<ViewGroup>(R.id.llColumnNameContent)
        chips.getChildAt(0).performClick() // this column's own chip
        // Clicking the chip of the column on screen starts nothing.
        assertNull(nextStarted())
        chips.getChildAt(1).performClick()
        assertEquals("svc-transport", nextStarted()?.getStringExtra("column_id"))
        row.performClick()
        assertEquals("n036", nextStarted()?.getStringExtra("news_id"))
    }
}
