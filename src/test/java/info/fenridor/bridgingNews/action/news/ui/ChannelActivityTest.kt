/*
 * Tests the channel editor. openEditor loads the server's columns through NewsViewModel into the
 * ChannelHandler singleton and then starts ChannelActivity. chip() idles the looper, lays the
 * RecyclerView out at a given height and returns the laid-out chip with a given text, so only
 * chips on screen can be found. Edits are checked on the handler's allChannel and moreChannel
 * lists. A tap outside edit mode sets currentChannel and closes the screen.
 */
package info.fenridor.bridgingNews.action.news.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.news.ui.extra.ChannelHandler
import info.fenridor.bridgingNews.action.news.vm.NewsViewModel
import info.fenridor.bridgingNews.await
import info.fenridor.bridgingNews.data.bean.news.NewsColumn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

class ChannelActivityTest : AreaServerTest() {
    /**
     * The handler is a shared singleton, so it is cleared here and again before each editor opens;
     * otherwise channel edits would carry over between tests.
     */
    @After
    fun forgetChannels() { ChannelHandler.columnHandler = null }

    private fun openEditor(): ChannelActivity {
        ChannelHandler.columnHandler = null
        val vm = NewsViewModel().apply { getNewsColumn() }
        ChannelHandler.handler.saveServer(vm.mNewsColumns.await() as ArrayList<NewsColumn>) // as the News tab does
        return Robolectric.buildActivity(ChannelActivity::class.java).setup().get()
    }

    /**
     * The width is 1080 and the height defaults to 1920. A smaller height limits which rows exist
     * as children, which the scroll test relies on.
     */
    private fun RecyclerView.chip(name: String, height: Int = 1920): TextView {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
        return (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView?>(R.id.tv) }
            .first { it.text == name }
    }

    @Test
    fun editingMovesChannelsBetweenTheListsSavesThemAndATapSelectsItsTab() {
        val activity = openEditor()
        val list = activity.findViewById<RecyclerView>(R.id.mRecy)
        fun chip(name: String) = list.chip(name)
        // The edit button lives in child 0, the header row, so it is found only while that row is
        // on screen.
        fun editButton() = list.getChildAt(0).findViewById<View>(R.id.tv_btn_edit)

        chip("Top News")
        editButton().performClick()
        chip("Top News").performClick() // fixed: stays
        // In edit mode, World moves from allChannel to moreChannel, and Culture is appended to
        // allChannel's end.
        chip("World").performClick()
        chip("Culture").performClick()
        chip("Culture")
        editButton().performClick()
        val names = listOf("Top News", "Business", "Video", "Specials", "Culture")
        assertEquals(names, ChannelHandler.handler.allChannel.value!!.map { it.name })
        assertEquals(listOf("World"), ChannelHandler.handler.moreChannel().map { it.name })

        chip("Business").performClick()
        assertEquals("Business", ChannelHandler.handler.currentChannel.value?.name)
        assertTrue(activity.isFinishing)

        Robolectric.buildActivity(ChannelActivity::class.java).setup().get().onBackPressed() // left unchanged
        assertEquals("Business", ChannelHandler.handler.currentChannel.value?.name)
    }

    @Test
    fun aLongPressWithTheHeaderScrolledAwayShowsTheEditIconsOfTheMovableChannels() {
        val list = openEditor().findViewById<RecyclerView>(R.id.mRecy)
        list.chip("Top News", 100)
        list.scrollBy(0, 60) // the "My channels" header row is off screen
        list.chip("World", 100).performLongClick()
        for (name in listOf("Top News", "World", "Business")) {
            val edit = (list.chip(name, 100).parent as View).findViewById<View>(R.id.img_edit)
            // Top News, which cannot be moved, keeps its edit icon INVISIBLE while the movable
            // channels show theirs. This holds even though the header with the edit button is
            // scrolled off.
            assertEquals(name, if (name == "Top News") View.INVISIBLE else View.VISIBLE, edit.visibility)
        }
    }

    @Test
    fun aSecondTapOnAMovedChannelBeforeTheListRedrawsChangesNothing() {
        val list = openEditor().findViewById<RecyclerView>(R.id.mRecy)
        list.chip("Top News")
        list.getChildAt(0).findViewById<View>(R.id.tv_btn_edit).performClick()
        // Each chip is clicked twice with no layout in between, so both clicks hit the same view.
        // The lists must end as if it had been clicked once.
        list.chip("Culture").apply { performClick(); performClick() }
        list.chip("World").apply { performClick(); performClick() }
        list.chip("Culture")
        assertEquals(listOf("Top News", "Business", "Video", "Specials", "Culture"), ChannelHandler.handler.allChannel.value!!.map { it.name })
        assertEquals(listOf("World"), ChannelHandler.handler.moreChannel().map { it.name })
    }
}
