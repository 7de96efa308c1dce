/*
 * Follows the help-question screens against the server's data. The list shows one answered
 * question with its state and the start of its reply. Its detail screen shows the question with
 * two entries and accepts a rating, which is thanked by a toast. A question asked from the list's
 * title bar then appears as a new first row when the list is opened again.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.lastToast
import info.fenridor.bridgingNews.action.me.launch
import info.fenridor.bridgingNews.action.me.settleUntil
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.row
import info.fenridor.bridgingNews.action.me.tap
import info.fenridor.bridgingNews.action.me.text
import info.fenridor.bridgingNews.action.me.type
import org.junit.Assert.assertEquals
import org.junit.Test

class QuestionListActivityTest : AreaServerTest() {
    @Test
    fun questionsShowStatusAndReplyAreRatedAndAsked() {
        val a = launch<QuestionListActivity>()
        val list = a.findViewById<RecyclerView>(R.id.question_rv)
        settleUntil { list.adapter!!.itemCount == 1 }
        val row = list.row(0)
        assertEquals("Reply has been", row.findViewById<TextView>(R.id.qstate).text)
        assertEquals(true, row.findViewById<TextView>(R.id.qanswer).text.startsWith("Please check"))

        row.performClick()
        val d = launch<QuestionDetailActivity>(nextStarted())
        settleUntil { d.findViewById<RecyclerView>(R.id.question_detail_rv).adapter!!.itemCount == 2 }
        assertEquals("Q: Why do I not get notifications for breaking news?", d.text(R.id.qtitle))
        d.tap(R.id.question_sure)
        settleUntil { lastToast() == "Thank you for your rating" }

        a.mTitleBar!!.rightView.performClick()
        val ask = launch<QuestionAddActivity>(nextStarted())
        ask.type(R.id.content_et, "Can I read articles offline?")
        ask.tap(R.id.submit)
        settleUntil { ask.isFinishing }
        // A new QuestionListActivity is launched rather than reusing the first, so the list is
        // fetched again. After the rating, the earlier question, now in row 1, reads Has solved,
        // while the new one in row 0 reads No reply.
        val again = launch<QuestionListActivity>().findViewById<RecyclerView>(R.id.question_rv)
        settleUntil { again.adapter!!.itemCount == 2 }
        assertEquals("Has solved", again.row(1).findViewById<TextView>(R.id.qstate).text)
        assertEquals("No reply", again.row(0).findViewById<TextView>(R.id.qstate).text)
    }
}
