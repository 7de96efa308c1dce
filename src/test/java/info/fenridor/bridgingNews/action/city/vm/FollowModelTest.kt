/*
 * Checks FollowModel against the stub server. Following posts the server's message, and search
 * then shows city103 as followed. A second cancel posts an error bean that names followCancel and
 * carries the server's message.
 */
package info.fenridor.bridgingNews.action.city.vm

import info.fenridor.bridgingNews.action.AreaServerTest
import org.junit.Assert.assertEquals
import org.junit.Test

class FollowModelTest : AreaServerTest() {
    @Test
    fun followResultsAreTheServerMessagesAndAFailedCancelIsNamed() {
        val vm = FollowModel()
        assertEquals("Followed", vm.mfollowLD.next { vm.followAdd("city103", "1001") })
        assertEquals(listOf(true, false), vm.cityList.next { vm.searchCity(2, 0, "1001") }.map { it.foucs })

        assertEquals("Unfollowed", vm.mfollowLD.next { vm.followCancel("city103", "1001") })
        val error = vm.mErrorBean.next { vm.followCancel("city103", "1001") }
        assertEquals(listOf("followCancel", "You are not following it"), listOf(error.method, error.message))
    }
}
