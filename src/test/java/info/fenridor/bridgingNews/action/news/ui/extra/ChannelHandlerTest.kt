package info.fenridor.bridgingNews.action.news.ui.extra

import info.fenridor.bridgingNews.action.news.vm.NewsViewModel
import info.fenridor.bridgingNews.await
import info.fenridor.bridgingNews.data.bean.news.NewsColumn
import info.fenridor.bridgingNews.repository.TestServer
import info.fenridor.bridgingNews.utils.MMKVUtil
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelHandlerTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
    }

    /** The server's columns as the News tab gets them, handed to a handler that reads the saved order. */
    private fun loadFromServer(): ChannelHandler {
        val vm = NewsViewModel()
        vm.getNewsColumn()
        val columns = vm.mNewsColumns.await()
        return ChannelHandler().apply { saveServer(columns as ArrayList<NewsColumn>) }
    }

    private fun List<NewsColumn>.names() = map { it.name }

    @Test
    fun serverColumnsFollowTheFixedTopColumn() {
        val handler = loadFromServer()
        // server isShow 0 is shown, 1 goes to "more"; the "Archive" column (app column type 2) is dropped
        assertEquals(listOf("Top News", "World", "Business", "Video", "Specials"), handler.allChannel.value!!.names())
        assertEquals(listOf("Culture"), handler.moreChannel().names())
        assertEquals(listOf("Top News", "World", "Business", "Video", "Specials", "Culture"),
            MMKVUtil.getListT(ChannelHandler.KEY_CHANNEL_LIST, NewsColumn::class.java).names())
    }

    @Test
    fun savedOrderWinsAndANewServerColumnKeepsItsPlace() {
        val byName = loadFromServer().run { subscribedChannel() + moreChannel() }.associateBy { it.name }
        fun column(name: String, isShow: Int) = byName.getValue(name).copy(isShow = isShow)
        // the user put Business first, took Culture in and Video out; "Specials" is not saved (new to this user)
        ChannelHandler().contrastSave(listOf(column("Top News", 1), column("Business", 3), column("World", 3),
            column("Culture", 3), column("Video", 2)))

        val handler = loadFromServer()
        assertEquals(listOf("Top News", "Business", "World", "Specials", "Culture"), handler.allChannel.value!!.names())
        assertEquals(listOf("Video"), handler.moreChannel().names())
    }
}
