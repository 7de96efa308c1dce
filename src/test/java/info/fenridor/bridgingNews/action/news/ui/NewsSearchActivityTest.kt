/*
 * Tests NewsSearchActivity. A search starts from the keyboard search action and lists matches ten
 * at a time, and the load-more footer fetches further pages. The search history is kept in MMKV
 * under "news_search_history", newest word first and capped at ten. A failed search or page shows
 * a "network error" toast, and tapping the footer asks for the same page again. A word handed over
 * by the caller is searched at once, and history entries can be searched again, deleted one by
 * one, or cleared after confirming.
 */
package info.fenridor.bridgingNews.action.news.ui

import android.app.AlertDialog.BUTTON_POSITIVE
import android.view.View
import android.view.inputmethod.EditorInfo
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.lastToast
import info.fenridor.bridgingNews.action.news.adapter.NewsMultiListAdapter
import info.fenridor.bridgingNews.repository.TestServer
import info.fenridor.bridgingNews.utils.MMKVUtil
import kotlinx.android.synthetic.main.activity_news_search.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

class NewsSearchActivityTest : AreaServerTest() {
    /**
     * Reads the saved history straight from MMKV, so the checks see what the activity persisted
     * and not what it displays.
     */
    private fun history() = MMKVUtil.getListT("news_search_history", String::class.java)

    private fun open(): NewsSearchActivity = Robolectric.buildActivity(NewsSearchActivity::class.java).setup().get()

    private fun NewsSearchActivity.search(word: String) {
        etSearch.setText(word)
        // Sends the keyboard's search action, the same route as pressing search on the soft
        // keyboard.
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * A 20000-pixel exact height lays out every row, so the load-more footer comes on screen and
     * requests the next page.
     */
    private fun NewsSearchActivity.layoutList(list: View) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
    }

    @Test
    fun aSearchListsTheMatchesPagesOnAndHeadsAHistoryOfTen() {
        // Ten older entries are seeded, so one new word pushes out "old 10" and the list stays at
        // ten.
        MMKVUtil.putValue("news_search_history", (1..10).map { "old $it" })
        val activity = open()
        activity.search("  ")
        assertEquals(View.VISIBLE, activity.historyRecyclerView.visibility) // a blank word is not searched

        activity.search("the")
        val results = activity.recyclerView.adapter as NewsMultiListAdapter
        // The first page holds ten results.
        idleUntil { results.data.size == 10 }
        assertEquals(View.VISIBLE, activity.refreshLayout.visibility)
        // The new word goes first and the oldest entry is dropped, for ten entries in all.
        assertEquals(listOf("the") + (1..9).map { "old $it" }, history())

        activity.layoutList(activity.recyclerView) // the load-more footer comes into view
        idleUntil { results.data.size == 20 }
        assertEquals(listOf("the") + (1..9).map { "old $it" }, history()) // paging leaves the history alone
        activity.layoutList(activity.recyclerView) // a full second page lets the footer load the third
        idleUntil { results.data.size == 30 }
    }

    @Test
    fun aSearchTextFromTheCallerIsSearchedAtOnce() {
        val caller = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        NewsSearchActivity.startActivity(caller, "harbour")
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(NewsSearchActivity::class.java, intent).setup().get()
        val results = activity.recyclerView.adapter as NewsMultiListAdapter
        idleUntil { results.data.isNotEmpty() }
        assertEquals("harbour", activity.etSearch.text.toString())
        assertEquals(View.VISIBLE, activity.refreshLayout.visibility)
    }

    @Test
    fun aFailedSearchOrPageIsToldAndTheFooterRetriesThePage() {
        val activity = open()
        // The port is kept so that StubServer can be restarted where TestServer.base still points.
        val port = java.net.URI(TestServer.base).port
        // With the server stopped, the first search fails.
        TestServer.stop()
        try {
            activity.search("the")
            idleUntil { lastToast() == "network error" }

            StubServer.start(port)
            activity.search("the")
            val results = activity.recyclerView.adapter as NewsMultiListAdapter
            idleUntil { results.data.size == 10 }
            TestServer.stop()
            // Clears earlier toasts, so the wait below must see a new "network error" caused by
            // the failed page.
            ShadowToast.reset()
            activity.layoutList(activity.recyclerView) // the footer asks for the second page
            idleUntil { lastToast() == "network error" }
            // Laying out again after the failure shows the footer with its loading view hidden.
            activity.layoutList(activity.recyclerView)
            val loading = activity.recyclerView.findViewById<View>(info.fenridor.custom_view.R.id.load_more_loading_view)
            assertEquals(View.GONE, loading.visibility)
            // The failed page added no rows.
            assertEquals(10, results.data.size)

            StubServer.start(port)
            (loading.parent as View).performClick()   // "tap to retry" asks for the same page again
            idleUntil { results.data.size == 20 }
        } finally {
            // Restarts the server even when an assertion fails, so later tests find it running.
            StubServer.start(port)
        }
    }

    @Test
    fun aHistoryEntrySearchesAgainAndEntriesAreDeleted() {
        MMKVUtil.putValue("news_search_history", listOf("harbour", "market", "tram"))
        val activity = open()
        val rows = activity.historyRecyclerView
        activity.layoutList(rows)
        // Child 2 is "tram"; searching it again moves it to the front, giving tram, harbour,
        // market.
        rows.getChildAt(2).performClick()
        val results = activity.recyclerView.adapter as NewsMultiListAdapter
        idleUntil { results.data.isNotEmpty() }
        assertEquals(listOf("tram", "harbour", "market"), history())

        activity.tvCancel.performClick()
        // The history rows are laid out again, so row 1 now shows "harbour" in the new order.
        activity.layoutList(rows)
        rows.getChildAt(1).findViewById<View>(R.id.ivDeleteHistory).performClick()
        assertEquals(listOf("tram", "market"), history())

        activity.tvHistoryClear.performClick()
        // The positive button confirms clearing, and idling the main looper runs the work it
        // posts.
        activity.dialog!!.getButton(BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<String>(), history())
        // Both the saved list and the displayed rows end up empty.
        assertEquals(0, rows.adapter!!.itemCount)
    }
}
