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
    @After
    fun forgetChannels() { ChannelHandler.columnHandler = null }

    @Test
    fun editingMovesChannelsBetweenTheListsSavesThemAndATapSelectsItsTab() {
        ChannelHandler.columnHandler = null
        val vm = NewsViewModel().apply { getNewsColumn() }
        ChannelHandler.handler.saveServer(vm.mNewsColumns.await() as ArrayList<NewsColumn>) // as the News tab does
        val activity = Robolectric.buildActivity(ChannelActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.mRecy)
        fun chip(name: String): TextView {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView?>(R.id.tv) }
                .first { it.text == name }
        }
        fun editButton() = list.getChildAt(0).findViewById<View>(R.id.tv_btn_edit)

        chip("Top News")
        editButton().performClick()
        chip("Top News").performClick() // fixed: stays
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
    }
}
