package info.fenridor.bridgingNews.action.news.vm

import info.fenridor.bridgingNews.await
import info.fenridor.bridgingNews.repository.TestServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsListViewModelTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
    }

    /** The three parts of the "Top News" page: banners of each banner module, the specials strip and the news. */
    @Test
    fun topNewsPageGetsBannersSpecialsAndNews() {
        val vm = NewsListViewModel()
        vm.getAppStyleModels()
        val bannerModule = vm.mModelsBeans.await().single { it.modelType == 1 }
        vm.getConfigsByStyleModelId(appStyleModelId = bannerModule.autoId.toString())
        assertEquals(3, vm.mModelsDataBeans.await().size)

        // the strip is the first answer's rotation, one page of specials
        vm.selectByAppSpecial(pageNum = 0, pageSize = 3)
        assertEquals(3, vm.mSortModelsDataBean.await().size)

        vm.getNewsChannelData("", 0, pageSize = 4)
        val page = vm.mNewsListDatas.await().single()
        assertEquals(4, page.list.size)
        assertEquals(true, page.total > 4)
    }
}
