/*
 * Drives the service chat screen against the area test server: it launches the activity, waits for
 * the welcome message and the rolling column menu, then sends typed text through the comment box.
 * The chat adapter holds messages of item types 1, 2 and 3, which carry a question list, a
 * recommended news list and a column grid. The helpers reach a message's row by its index in the
 * adapter data plus one, because row 0 is the time header. Each click is checked either by the
 * next intent that was started or by the messages it appends to the chat.
 */
package info.fenridor.bridgingNews.action.service.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.launch
import info.fenridor.bridgingNews.action.me.settleUntil
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.row
import info.fenridor.bridgingNews.action.me.tap
import info.fenridor.bridgingNews.action.news.ui.NewsDetailsActivity
import info.fenridor.bridgingNews.action.service.adapter.ServiceAdapter
import info.fenridor.bridgingNews.action.service.adapter.ServiceChildColumnAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ServiceActivityTest : AreaServerTest() {
    private lateinit var a: ServiceActivity
    private lateinit var chat: RecyclerView
    /**
     * This is a getter, so it is read again on each use and follows the adapter's list as messages
     * are appended.
     */
    private val data get() = (chat.adapter as ServiceAdapter).data

    /** The chat row of the [i]th message (the time header is row 0). */
    private fun card(i: Int) = chat.row(i + 1)

    /**
     * Reads the result label of a row, which question rows and column rows both use.
     */
    private fun RecyclerView.textOf(i: Int) = row(i).findViewById<TextView>(R.id.tvResult).text.toString()

    private fun open() {
        a = launch()
        chat = a.findViewById(R.id.recyclerView)
        // The screen is ready once the single welcome message is in and the rolling menu shows a
        // view whose text contains Transport, meaning the column answer has arrived.
        settleUntil { data.size == 1 && a.findViewById<View>(R.id.rollPagerView).findViewsWithText("Transport") }
    }

    /**
     * True when this view or one of its descendants shows text that matches [text], as found by
     * View.findViewsWithText.
     */
    private fun View.findViewsWithText(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    /**
     * Sends through the comment dialog, then waits until the chat holds rows of all three answer
     * types. A send is settled only when its questions, its news and its column card are all in.
     */
    private fun send(text: String) {
        a.tap(R.id.tvCommentContent)
        a.window.decorView.findViewById<EditText>(R.id.etCommentBox).setText(text)
        a.tap(R.id.tvSendComment)
        settleUntil { data.map { it.itemType }.containsAll(listOf(1, 2, 3)) }
    }

    @Test
    fun aSentTextGetsQuestionsWhoseAnswerIsShownAndNewsThatOpens() {
        open()
        assertEquals(a.getString(R.string.intelligent_assistant_notice), data[0].chatContent)
        val menu = a.findViewById<View>(R.id.rlRollView)
        val shown = menu.visibility
        a.tap(R.id.ivServiceMenu)
        // The menu button toggles the rolling menu, so the test checks only that its visibility
        // changed, not which state it started in.
        assertNotEquals(shown, menu.visibility)

        send("bus")
        assertEquals(listOf("bus", false), listOf(data[1].chatContent, data[1].isSystem))
        // This is a function rather than a value, so the card is looked up again after the chat
        // has grown.
        fun questions() = card(data.indexOfFirst { it.itemType == 1 }).findViewById<RecyclerView>(R.id.questionRecyclerView)
        assertEquals("Where can I buy a bus pass?", questions().textOf(0))
        val news = card(data.indexOfFirst { it.itemType == 2 }).findViewById<RecyclerView>(R.id.recommendNewsRecyclerView)
        news.row(0).performClick()
        // Clicking a recommended news row starts the news details screen.
        assertEquals(NewsDetailsActivity::class.java.name, nextStarted()?.component?.className)

        questions().row(0).performClick()
        // Picking a question appends the question as the user's message and then its answer. The
        // answer is therefore last and the question second to last.
        settleUntil { data.last().chatContent == "Monthly passes are sold online, in the transport app and at every kiosk." }
        assertEquals(listOf("Where can I buy a bus pass?", false), data[data.size - 2].let { listOf(it.chatContent, it.isSystem) })
    }

    @Test
    fun columnCardsPageByFiveAndOpenChildrenOrTheColumn() {
        open()
        send("bus")
        val first = data.indexOfFirst { it.itemType == 3 }
        fun columns(i: Int) = card(i).findViewById<RecyclerView>(R.id.typeColumnRecyclerView)
        // A column card shows five columns at a time.
        assertEquals(5, columns(first).adapter!!.itemCount)
        // The more link appends a new card at the end holding the next page of columns, here
        // starting with Taxes and Parks.
        card(first).findViewById<View>(R.id.tvTypeColumnMoreDetails).performClick()
        assertEquals(listOf("Taxes >", "Parks >"), columns(data.size - 1).let { listOf(it.textOf(0), it.textOf(1)) })
        val cards = data.count { it.itemType == 3 } // the next column card pages again from its first page
        send("bus")
        settleUntil { data.count { it.itemType == 3 } > cards }
        // Because the later card starts again from the first page, its more link is shown again.
        assertEquals(View.VISIBLE, card(data.indexOfLast { it.itemType == 3 }).findViewById<View>(R.id.tvTypeColumnMoreDetails).visibility)

        columns(first).row(3).performClick() // Housing: no children, its own page
        assertEquals("svc-housing", nextStarted()?.getStringExtra("column_id"))
        columns(first).row(0).performClick() // Transport: its children as a new card
        assertEquals("Rail >", columns(data.size - 1).textOf(1))
        columns(data.size - 1).row(1).performClick()
        // The child column list screen is launched from the intent that the click started.
        val tabs = launch<ServiceChildColumnListActivity>(nextStarted())
        val pager = tabs.findViewById<ViewPager>(R.id.view_pager)
        // The screen has three tabs and opens on the clicked child: Rail, at row 1, gives page 1.
        assertEquals(listOf(3, 1), listOf(pager.adapter!!.count, pager.currentItem))
        pager.currentItem = 0 // the Buses tab pages its own news
        // The Buses tab's list is reached only through the fragment that holds it, so the pager's
        // fragments are searched for the expected title.
        settleUntil {
            tabs.supportFragmentManager.fragments.any { f ->
                (f.view?.findViewById<RecyclerView>(R.id.view_recycler)?.adapter as? ServiceChildColumnAdapter)
                    ?.data?.any { it.title == "How to buy a monthly bus pass" } == true
            }
        }
    }
}
