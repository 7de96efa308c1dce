/*
 * Tests the saved-records screen in the two modes chosen by its param extra. With param 1 it lists
 * news added through addCollectNews; with param 2 it lists news whose detail was fetched. Each
 * test seeds the server through NewsRepository for user 1001 before opening the screen. The title
 * bar's right view then turns on selection, and either one chosen row or all rows are deleted.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.launch
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.row
import info.fenridor.bridgingNews.action.me.tap
import info.fenridor.bridgingNews.data.bean.me.CollectionBean
import info.fenridor.bridgingNews.repository.NewsRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class SaveRecordActivityTest : AreaServerTest() {
    /**
     * Launches the screen with the given param and returns it with its RecyclerView, so a test can
     * open a second instance to check what the server kept.
     */
    private fun open(type: Int): Pair<SaveRecordActivity, RecyclerView> {
        val a = launch<SaveRecordActivity>(Intent(RuntimeEnvironment.getApplication(), SaveRecordActivity::class.java).putExtra("param", type))
        return a to a.findViewById(R.id.recyclerView)
    }

    @Test
    fun favouritesOpenTheirNewsAndSelectedOnesAreDeleted() {
        for (id in listOf("n001", "n035")) runBlocking {
            val saved = CollectionBean(type = "1", id = id, title = "Saved $id", storyType = "COMPO", image_url = "${'$'}id.png")
            NewsRepository().addCollectNews(sortedMapOf("appInfoId" to "572", "jsonData" to saved.toJsonString(),
                "type" to 2, "userFavorites" to "https://news.example/story/$id", "userId" to "1001"))
        }
        val (a, list) = open(1)
        idleUntil { list.adapter!!.itemCount == 2 }
        // The rows are in reverse order of adding: n035, added second, is row 0. Clicking it
        // starts a screen whose news_id extra is n035.
        list.row(0).performClick()
        assertEquals("n035", nextStarted()?.getStringExtra("news_id"))

        a.mTitleBar!!.rightView.performClick() // "Edit"
        // Row 1 is n001, so only that saved item is selected for deletion.
        list.row(1).findViewById<View>(R.id.checkbox).performClick()
        a.tap(R.id.iv_delete)
        idleUntil { list.adapter!!.itemCount == 1 }
        // Reopening fetches the list again, so the single remaining row, Saved n035, shows that
        // n001 was removed on the server.
        val (_, again) = open(1)
        idleUntil { again.adapter!!.itemCount == 1 }
        assertEquals("Saved n035", again.row(0).findViewById<android.widget.TextView>(R.id.news_title).text)
    }

    @Test
    fun historyListsReadNewsAndSelectAllDeletesThem() {
        for (id in listOf("n001", "n002")) runBlocking {
            // Fetching a news detail for user 1001 is what puts that item into the list that param
            // 2 shows.
            NewsRepository().getNewsDetailData(sortedMapOf("appInfoId" to "572", "id" to id, "type" to 1, "userId" to "1001"))
        }
        val (a, list) = open(2)
        idleUntil { list.adapter!!.itemCount == 2 }
        a.mTitleBar!!.rightView.performClick()
        a.tap(R.id.checkbox_ll)
        a.tap(R.id.iv_delete)
        idleUntil {
            runBlocking { NewsRepository().hirstoryList(sortedMapOf("browseType" to 1, "pageNo" to 0, "pageSize" to 10, "userId" to "1001")) }!!.data!!.isEmpty()
        }
    }
}
