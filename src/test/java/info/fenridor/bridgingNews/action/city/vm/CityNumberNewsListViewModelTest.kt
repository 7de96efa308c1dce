/*
 * Checks the feeds of CityNumberNewsListViewModel and the strings it posts for user actions. type
 * selects the feed: 0 leads with the follow count, 1 with the category list. An operation result
 * is one string of action, position, flag and, for follow, the server's message.
 */
package info.fenridor.bridgingNews.action.city.vm

import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.data.bean.city.ClassifyBean
import info.fenridor.bridgingNews.data.bean.news.News
import org.junit.Assert.assertEquals
import org.junit.Test

class CityNumberNewsListViewModelTest : AreaServerTest() {
    @Test
    fun followFeedLeadsWithTheFollowCountAndRecommendWithTheCategories() {
        val vm = CityNumberNewsListViewModel()
        val follow = vm.newsList.next { vm.loadData(0) }
        assertEquals(listOf(2, 1, 1), follow.map { it.itemType })
        // The follow header's data is the plain count, 1 here, not a bean.
        assertEquals(1, follow[0].data)
        assertEquals(listOf("city101", "city101"), follow.drop(1).map { (it.data as News).subNum?.id })

        vm.type = 1
        val recommend = vm.newsList.next { vm.loadData(0) }
        assertEquals(listOf("Public services", "Local life", "Media"),
            (recommend[0].data as List<*>).map { (it as ClassifyBean).name })
        // One category row (3) then seven story rows (1), eight in all.
        assertEquals(listOf(3) + List(7) { 1 }, recommend.map { it.itemType })
        // later pages carry no header: past the 7 stories nothing is left
        assertEquals(emptyList<Any>(), vm.newsList.next { vm.loadData(1) })
    }

    @Test
    fun operationResultsGiveActionPositionAndFlag() {
        val vm = CityNumberNewsListViewModel().apply { type = 1 }
        val story = vm.newsList.next { vm.loadData(0) }.map { it.data }.filterIsInstance<News>().first { it.id == "n030" }
        // The position given is passed back unchanged. Follow and unfollow both report true, while
        // collect and uncollect report true and false.
        assertEquals("follow|4|true|Followed", vm.operateResult.next { vm.followCityNumber(4, story) })
        assertEquals("follow|4|true|Unfollowed", vm.operateResult.next { vm.followCancel(4, story) })
        assertEquals("like|2|true", vm.operateResult.next { vm.like(2, story) })
        assertEquals("collect|2|true", vm.operateResult.next { vm.collect(2, story) })
        assertEquals("collect|2|false", vm.operateResult.next { vm.unCollect(2, story) })
    }
}
