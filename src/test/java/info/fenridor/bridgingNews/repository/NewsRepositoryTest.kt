/*
 * Drives NewsRepository's favourite, like, comment and column-paging calls against the server that
 * TestServer runs for the whole class. Every toggle is checked by re-reading the news item with
 * detail. That call returns per-user fav and newlike flags, read for the acting user 1001 and for
 * 1002 as a control. The comment test posts a top-level comment and then a reply, checking how
 * both are listed and how a like on a comment is counted.
 */
package info.fenridor.bridgingNews.repository

import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsRepositoryTest {
    private val repository = NewsRepository()

    /**
     * The flags in the returned item belong to the userId passed in, so the same news read for two
     * users can differ.
     */
    private suspend fun detail(id: String, userId: String) = repository.getNewsDetailData(
        sortedMapOf("appInfoId" to "572", "id" to id, "type" to 1, "userId" to userId))!!.data!![0]

    @Test
    fun favouriteAndLikeToggleAndFlipBack() = runBlocking {
        val news = detail("n001", "1001")
        assertEquals(false, news.fav)
        assertEquals(false, news.newlike)
        // The favourite is keyed by the news url. This one map serves both add and delete so both
        // target the same entry. It is typed <String, Any?> so it can be merged into the add
        // request, which holds an Int.
        val favourite = sortedMapOf<String, Any?>("appInfoId" to "572", "userFavorites" to news.url, "userId" to "1001")

        // putAll merges the shared keys into a request that also carries jsonData. The sorted map
        // keeps keys in alphabetical order whatever the insertion order.
        repository.addCollectNews(sortedMapOf<String, Any?>("jsonData" to "{\"id\":\"n001\"}", "type" to 0).apply { putAll(favourite) })
        assertEquals(true, detail("n001", "1001").fav)
        assertEquals(false, detail("n001", "1002").fav)
        // Type 2 with an empty searchContent is expected to list exactly one entry. Its id comes
        // back parsed out of the jsonData stored with the favourite.
        val saved = repository.seachUserFavContent(sortedMapOf("appInfoId" to "572", "pageNo" to 0, "pageSize" to 10,
            "searchContent" to "", "type" to 2, "userId" to "1001"))!!.data!!
        assertEquals(listOf(news.url), saved.map { it.userFavorites })
        assertEquals("n001", saved[0].data?.id)
        // The delete's result isn't checked here; the next detail read shows whether the fav flag
        // cleared.
        repository.delUserFavorites(favourite)
        assertEquals(false, detail("n001", "1001").fav)

        // A like with no commentId targets the news n001 itself. Sending the identical request
        // again at the second commentLike flips it back off.
        val like = sortedMapOf("appInfoId" to "572", "blogId" to "n001", "likeType" to 0, "likeTypeDetail" to 0, "userId" to "1001")
        assertEquals(true, repository.commentLike(like)!!.success)
        assertEquals(true, detail("n001", "1001").newlike)
        assertEquals(false, detail("n001", "1002").newlike)
        repository.commentLike(like)
        assertEquals(false, detail("n001", "1001").newlike)
    }

    @Test
    fun commentAddedThenListedWithItsReply() = runBlocking {
        // pid is the parent: the news id for a top-level comment, or a comment's id for a reply.
        // topContentId stays the news id in both cases.
        fun comment(pid: String, content: String) = sortedMapOf("appInfoId" to "572", "appName" to "World", "content" to content,
            "newsType" to "1", "pid" to pid, "topContentId" to "n003", "topContentType" to 2, "type" to null,
            "userId" to "1002", "username" to "River")
        val list = sortedMapOf("appName" to "World", "newsType" to "1", "pageNo" to 0, "pageSize" to 10, "pid" to "n003",
            "type" to 0, "userId" to "1002")

        assertEquals(true, repository.addNewsComment(comment("n003", "Good story"))!!.success)
        // single() fails unless n003 has exactly one comment at this point, so n003 has to start
        // without comments.
        val posted = repository.getNewsComments(list)!!.data!!.single()
        assertEquals("Good story", posted.content)
        assertEquals("River", posted.username)
        repository.addNewsComment(comment(posted.commentId!!, "Agreed"))
        val listed = repository.getNewsComments(list)!!.data!!
        assertEquals(listOf("Agreed", "Good story"), listed.map { it.content }) // the reply is listed too, newest first
        // The parent is second because it is older, and its commentsList has to hold exactly the
        // reply. The reply is read as a raw map keyed by field name.
        assertEquals("Agreed", ((listed[1].commentsList as List<*>).single() as Map<*, *>)["content"])
        // Adding commentId makes this like target the comment rather than the news.
        val like = sortedMapOf("appInfoId" to "572", "blogId" to "n003", "commentId" to posted.commentId,
            "likeType" to 0, "likeTypeDetail" to 0, "userId" to "1002")
        repository.commentLike(like)
        // last() is the oldest entry, the top-level comment, which now carries the like.
        val liked = repository.getNewsComments(list)!!.data!!.last()
        assertEquals(true, liked.newLike)
        assertEquals(1, liked.newLikeNum)
    }

    @Test
    fun columnPagesFromZeroEndWithAnEmptyPage() = runBlocking {
        // Pages start at 0. With 10 items and a page size of 4, pages 0 to 3 cover items 0–3, 4–7,
        // 8–9 and then nothing.
        val pages = (0..3).map { page ->
            repository.getNewsColumnData(sortedMapOf("appInfoId" to "572", "columnId" to "c-world",
                "pageNum" to page, "pageSize" to 4))!!.data!![0]
        }
        assertEquals(listOf(4, 4, 2, 0), pages.map { it.list.size })
        // Ten distinct ids across all pages means no page repeats or skips an item.
        assertEquals(10, pages.flatMap { it.list }.map { it.id }.distinct().size)
        // total counts the whole column, not only the items on page 0.
        assertEquals(10, pages[0].total)
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestServer.start()

        @AfterClass @JvmStatic
        fun stopServer() = TestServer.stop()
    }
}
