/*
 * Runs CityNumberRepository's suspend calls under runBlocking against a test server that is
 * started once for the class. One test follows and unfollows the city number city102 as user 1002,
 * checking the focus flag, the subscriber count and the followed list. The other submits an
 * application for app 572 and then edits it by sending it again with the id it was given. Each
 * test depends on server state that changes between its calls, so the order of its steps matters.
 */
package info.fenridor.bridgingNews.repository

import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CityNumberRepositoryTest {
    private val repository = CityNumberRepository()

    /**
     * Reads the first entry for city102 as seen by the given user, since the focus flag depends on
     * who asks.
     */
    private suspend fun info(userId: String) =
        repository.getCityNumberInfo(sortedMapOf("id" to "city102", "userId" to userId))!!.data!![0]

    @Test
    fun followThenUnfollow() = runBlocking {
        val follow = sortedMapOf("subscribeId" to "city102", "userId" to "1002")
        assertEquals(false, info("1002").foucs)
        // Keeps the count before following, so the test can check that it rises by exactly one.
        val before = info("1002").subscribeCount!!

        assertEquals(true, repository.followCityNumber(follow)!!.success)
        assertEquals(true, info("1002").foucs)
        // User 1001 still sees the number as not followed, because the follow belongs to user 1002
        // only.
        assertEquals(false, info("1001").foucs)
        assertEquals(before + 1, info("1002").subscribeCount)
        val followed = repository.getUserFollowedCityNumber(sortedMapOf("userId" to "1002"))!!.data!!
        assertEquals(listOf("city102"), followed.map { it.subscribeNumber?.id })

        assertEquals(true, repository.followCancel(follow)!!.success)
        assertEquals(false, info("1002").foucs)
        // A second cancel, on a follow that was already removed, does not report success.
        assertNotEquals(true, repository.followCancel(follow)!!.success)
    }

    @Test
    fun applicationSubmittedThenUnderReview() = runBlocking {
        val state = sortedMapOf("appInfoId" to "572", "userId" to "1002")
        // Before submitting, the user has no application for app 572.
        assertEquals(0, repository.selectStateById(state)!!.data!!.size)
        val application = sortedMapOf<String, Any?>("appInfoId" to "572", "certificationCode" to "C-1",
            "certificationImages" to "${TestServer.base}/files/photo-1.png,", "city" to "Harbour", "contactName" to "River",
            "county" to "Coastland", "description" to "Harbour news", "email" to "river@example.com", "enterType" to "1",
            "enterTypeId" to "2", "id" to "", "organizationName" to "Harbour Club", "phone" to "555", "province" to "North",
            "remark" to "", "subTypeId" to 1, "subscribeImage" to "${TestServer.base}/files/avatar.png",
            "subscribeName" to "Harbour Club", "userId" to "1002")

        assertEquals(true, repository.addSubscribeNum(application)!!.success)
        val submitted = repository.selectStateById(state)!!.data!!.single()
        assertEquals("Harbour Club", submitted.subscribeName)
        // A new application comes back with checkType "0".
        assertEquals("0", submitted.checkType)

        // Sending the stored id updates the same application instead of adding a second one, as
        // the single renamed entry below shows.
        application["id"] = submitted.id
        application["subscribeName"] = "Harbour Club News"
        assertEquals(true, repository.addSubscribeNum(application)!!.success)
        assertEquals(listOf("Harbour Club News"), repository.selectStateById(state)!!.data!!.map { it.subscribeName })
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestServer.start()

        @AfterClass @JvmStatic
        fun stopServer() = TestServer.stop()
    }
}
