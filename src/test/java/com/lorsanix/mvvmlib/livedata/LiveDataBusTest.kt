/*
 * Checks the key-addressed LiveData bus: a value set on one key's LiveData reaches only that key's
 * observers, and after remove the same key yields a different LiveData object.
 */
package com.lorsanix.mvvmlib.livedata

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveDataBusTest {
    @Test
    fun deliversByKeyAndForgetsRemovedKeys() {
        val seen = mutableListOf<Any>()
        val other = mutableListOf<Any>()
        // observeForever needs no lifecycle owner, so the observer is active at once and a value
        // set on the test's main thread is delivered before the next line.
        LiveDataBus.helper.get("jump_to_special_column")?.observeForever { seen.add(it) }
        LiveDataBus.getHelper().get<Any>("live_close_service_column")?.observeForever { other.add(it) }

        LiveDataBus.getHelper().get("jump_to_special_column")?.value = "jump_to_special_column"
        assertEquals(listOf<Any>("jump_to_special_column"), seen)
        assertEquals(emptyList<Any>(), other)

        val before = LiveDataBus.helper.get("jump_to_special_column")
        LiveDataBus.helper.remove("jump_to_special_column")
        assertNotSame(before, LiveDataBus.helper.get("jump_to_special_column"))
    }
}
