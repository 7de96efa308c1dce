/*
 * Saves a User through UserUtil and checks that it reads back both through UserUtil and from the
 * stored MMKV values, then checks that clearUser resets every getter.
 */
package info.fenridor.bridgingNews.utils

import info.fenridor.bridgingNews.data.bean.me.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserUtilTest {
    @Test
    fun savedUserIsSignedInUntilCleared() {
        UserUtil.saveUser(User(null, "Ann", null, "1", "ann@example.com", null, null, null, "u42",
            "http://img/ann.png", null, "t", null, listOf(1, 3), null, null))

        assertTrue(UserUtil.isLogin())
        assertTrue(MMKVUtil.getBoolean("is_login"))
        assertEquals("u42", UserUtil.getUserId())
        assertEquals("u42", UserUtil.userId)
        assertEquals("Ann", UserUtil.getUserName())
        assertEquals("ann@example.com", UserUtil.getUserEmail())
        // The user is stored as a Parcelable under "user", and the thirdType list has to survive
        // that round trip.
        assertEquals(listOf(1, 3), MMKVUtil.getParcelable("user", User::class.java)?.thirdType)

        UserUtil.clearUser()
        assertFalse(UserUtil.isLogin())
        // After clearing, userId and getUserName give "" rather than null, while getUser gives
        // null.
        assertEquals("", UserUtil.userId)
        assertNull(UserUtil.getUser())
        assertEquals("", UserUtil.getUserName())
    }
}
