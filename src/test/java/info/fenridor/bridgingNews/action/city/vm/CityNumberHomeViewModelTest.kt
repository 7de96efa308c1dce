/*
 * Checks the paging of CityNumberHomeViewModel for city103: page 0 is the head followed by one row
 * per story, and page 1 is empty.
 */
package info.fenridor.bridgingNews.action.city.vm

import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.data.bean.me.NewsSaveBean
import org.junit.Assert.assertEquals
import org.junit.Test

class CityNumberHomeViewModelTest : AreaServerTest() {
    @Test
    fun firstPageIsTheHeadWithItsNewsCountThenOneRowPerStory() {
        val vm = CityNumberHomeViewModel().apply { ids = "city103" }
        val page = vm.newslist.next { vm.loadData(0) }
        val head = page[0].data as CityNumberInfo
        assertEquals(listOf("city103", "2"), listOf(head.id, head.newsCount.toString()))
        // head, then the video story and the picture story as the small list shows them
        assertEquals(listOf(3, 2, 1), page.map { it.itemType })
        assertEquals(listOf("n031", "n032"), page.drop(1).map { (it.data as NewsSaveBean).data?.id })
        // Both stories fit on page 0, so page 1 comes back empty instead of repeating them.
        assertEquals(emptyList<Any>(), vm.newslist.next { vm.loadData(1) })
    }
}
