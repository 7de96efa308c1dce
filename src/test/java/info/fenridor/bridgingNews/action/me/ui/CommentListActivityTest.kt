/*
 * Checks the list of the user's own comments from start to finish. The activity loads one comment
 * from the server. Edit mode with the select-all row then deletes it. Finally the server is polled
 * until its comment list for receiver 1001 is empty.
 */
package info.fenridor.bridgingNews.action.me.ui

import androidx.recyclerview.widget.RecyclerView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.launch
import info.fenridor.bridgingNews.action.me.row
import info.fenridor.bridgingNews.action.me.tap
import info.fenridor.bridgingNews.repository.MeRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class CommentListActivityTest : AreaServerTest() {
    @Test
    fun myCommentsAreListedAndDeletedTogether() {
        val a = launch<CommentListActivity>()
        val list = a.findViewById<RecyclerView>(R.id.comment_rv)
        idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals("Does the cycle lane reopen too?", list.row(0).findViewById<android.widget.TextView>(R.id.news_title).text)
        a.mTitleBar!!.rightView.performClick()
        a.tap(R.id.checkbox_ll)
        a.tap(R.id.iv_delete)
        assertEquals(0, list.adapter!!.itemCount)

        // The emptied adapter only shows the screen's state. Querying the repository until the
        // list is empty confirms that the deletion reached the server.
        idleUntil {
            runBlocking { MeRepository().userCommentList(sortedMapOf("pageNo" to 0, "pageSize" to 10, "receiverId" to "1001")) }!!.data!!.isEmpty()
        }
    }
}
