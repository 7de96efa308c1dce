/*
 * Opens SpecialContentListActivity for special "301", content "3011", and checks the intro text
 * and the two column sections added to llContent, each with its own story list. "More" is tapped
 * on both columns back to back, and each answer must reach only its own column. Finally the title
 * bar's right button must show the share panel.
 */
package info.fenridor.bridgingNews.action.news.ui

import android.content.Intent
import android.view.ViewGroup
import androidx.core.view.children
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.widget.popupview.CustomShareView
import kotlinx.android.synthetic.main.activity_special_content_list.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class SpecialContentListActivityTest : AreaServerTest() {
    @Test
    fun headerColumnsOfThreeMoreAndACountedShare() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SpecialContentListActivity::class.java)
            .putExtra("news_id", "301").putExtra("content_id", "3011").putExtra("title", "Rebuilding the waterfront")
        val activity = Robolectric.buildActivity(SpecialContentListActivity::class.java, intent).setup().get()
        // Waits for both columns and for the title bar's right click listener, so the share tap at
        // the end has a handler to run.
        idleUntil { activity.llContent.childCount == 2 && activity.mTitleBar?.onRightClickListener != null }
        assertEquals("Everything about the waterfront works.", activity.tvContent.text.toString())
        // Sections are checked in the order they were added to llContent; the first is titled
        // "Background".
        val first = activity.llContent.getChildAt(0)
        assertEquals("Background", first.findViewById<TextView>(R.id.tvSpecialTitle).text.toString())
        val rows = first.findViewById<RecyclerView>(R.id.recyclerView).adapter!!
        idleUntil { rows.itemCount == 2 } // both stories of its column, at most three a page

        val second = activity.llContent.getChildAt(1)
        val secondRows = second.findViewById<RecyclerView>(R.id.recyclerView).adapter!!
        // The second column also shows two stories.
        idleUntil { secondRows.itemCount == 2 }

        // both columns' more, the second before the first has its answer: each answer goes to its own column
        first.findViewById<LinearLayout>(R.id.layoutMore).performClick()
        second.findViewById<LinearLayout>(R.id.layoutMore).performClick()
        idleUntil { listOf(first, second).all { it.findViewById<TextView>(R.id.more).text == activity.getString(R.string.to_be_continued) } } // the next pages are empty
        // The next pages came back empty, so each column still holds its first two stories.
        assertEquals(2, rows.itemCount)
        assertEquals(2, secondRows.itemCount)

        // The title bar's right view is the share button, and its tap attaches the share panel to
        // the content frame.
        activity.mTitleBar!!.rightView.performClick()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertTrue(content.children.filterIsInstance<CustomShareView>().single().isShow)
    }
}
