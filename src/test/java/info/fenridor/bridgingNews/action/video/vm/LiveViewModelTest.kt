package info.fenridor.bridgingNews.action.video.vm

import info.fenridor.bridgingNews.action.AreaServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LiveViewModelTest : AreaServerTest() {
    @Test
    fun liveListIsLiveCardsWithACollectionRowAsThirdItem() {
        val lives = LiveViewModel().let { vm -> vm.mLiveListBeans.next { vm.getLiveList(1) } }
        assertEquals(listOf(1, 1, 2), lives.take(3).map { it.itemType })
        assertTrue(lives.drop(3).all { it.itemType == 1 })
        assertTrue(lives[2].colList!!.isNotEmpty())
    }

    @Test
    fun chatCommentIsReportedByNameAndListedFirst() {
        val vm = LiveViewModel()
        val liveId = vm.mLiveListBeans.next { vm.getLiveList(1) }[0].id!!
        assertEquals("createComments", vm.mSuccessBean.next { vm.createComments(liveId, "Hello from the test", "1001") }.method)
        assertEquals("Hello from the test", vm.mLiveComments.next { vm.getLiveComments(liveId, 1) }[0].content)
    }
}
