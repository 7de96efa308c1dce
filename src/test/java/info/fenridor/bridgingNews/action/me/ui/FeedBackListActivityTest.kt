/*
 * Checks feedback submission and its history. The feedback form is QuestionAddActivity launched
 * with param 2. While signed out, a submit only shows the infor_empty_str toast. After signing in
 * as 1001, the same text is accepted and the form finishes. Its title bar's right view opens
 * FeedBackListActivity, whose two rows show the new entry first. Opening the second row shows its
 * reply text in FeedBackDetailActivity.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.lastToast
import info.fenridor.bridgingNews.action.me.launch
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.row
import info.fenridor.bridgingNews.action.me.signedInAs
import info.fenridor.bridgingNews.action.me.tap
import info.fenridor.bridgingNews.action.me.text
import info.fenridor.bridgingNews.action.me.type
import info.fenridor.bridgingNews.data.bean.me.FeedBackList
import info.fenridor.bridgingNews.data.bean.me.FeedReply
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class FeedBackListActivityTest : AreaServerTest() {
    /**
     * Each call launches a fresh form, so the signed-out and signed-in attempts share no typed
     * text.
     */
    private fun feedback() = launch<QuestionAddActivity>(
        Intent(RuntimeEnvironment.getApplication(), QuestionAddActivity::class.java).putExtra("param", 2))

    @Test
    fun feedbackNeedsAContactAndItsHistoryShowsTheReply() {
        val none = feedback()
        none.type(R.id.content_et, "Please add a dark mode.")
        none.tap(R.id.submit)
        assertEquals(none.getString(R.string.infor_empty_str), lastToast())

        signedInAs("1001", "demo@example.com")
        val f = feedback()
        f.type(R.id.content_et, "Please add a dark mode.")
        f.tap(R.id.submit)
        idleUntil { f.isFinishing }
        f.mTitleBar!!.rightView.performClick()
        val history = launch<FeedBackListActivity>(nextStarted()).findViewById<RecyclerView>(R.id.feedback_rv)
        // Two rows are expected: the entry just submitted, at row 0, and one the server already
        // held, whose reply is checked next.
        idleUntil { history.adapter!!.itemCount == 2 }
        assertEquals("Please add a dark mode.", history.row(0).findViewById<android.widget.TextView>(R.id.news_title).text)
        history.row(1).performClick()
        val d = launch<FeedBackDetailActivity>(nextStarted())
        assertEquals("Thank you! You can change the text size in Settings.", d.text(R.id.atitle))
        val noText = FeedReply(572, "r9", "9", emptyList(), 0L) // a reply whose text is not there yet
        // newInstance is given a hand-built FeedBackList whose reply has an empty text. The detail
        // screen it starts must then show an empty title.
        FeedBackDetailActivity.newInstance(d, FeedBackList(9, 1001, "Dark mode?", "", null, null, null, "1", 0L, noText))
        assertEquals("", launch<FeedBackDetailActivity>(nextStarted()).text(R.id.atitle))
    }
}
