/*
 * Checks that the video loader queries the media store's video table, newest modified first, and
 * hands the cursor to the callback. Rows are seeded in both the video and image tables, so the
 * result shows that only the video table was read. The fake store returns rows in insertion order
 * and ignores the sort order, so the sort is checked through the recorded sort string, not the row
 * order.
 */
package com.news.picturelib.features.select

import android.database.Cursor
import android.os.Looper
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import com.news.picturelib.FakeMediaStore
import iknow.android.utils.callback.SimpleCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoLoadManagerTest {
    private val videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    @Before
    fun setUp() = FakeMediaStore.install()

    @After
    fun tearDown() = FakeMediaStore.uninstall()

    @Test
    fun listsTheDevicesVideosNewestFirst() {
        FakeMediaStore.add(videos, "/sdcard/Movies/a.mp4", "video/mp4", 12_000)
        FakeMediaStore.add(videos, "/sdcard/Movies/b.mp4", "video/mp4", 3_000)
        // An image row in another table; it must not appear in the result.
        FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/c.jpg", "image/jpeg")
        var result: Cursor? = null
        val manager = VideoLoadManager()
        manager.setLoader(VideoRxJavaLoader())

        manager.load(RuntimeEnvironment.getApplication(), SimpleCallback { result = it as Cursor })
        // The callback may be posted to the main thread, so queued tasks run before result is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(videos, FakeMediaStore.lastUri)
        assertEquals(MediaStore.Video.Media.DATE_MODIFIED + " desc", FakeMediaStore.lastSortOrder)
        // Reads column 0, the path, row by row until moveToNext returns false.
        val paths = generateSequence { if (result!!.moveToNext()) result!!.getString(0) else null }.toList()
        assertEquals(listOf("/sdcard/Movies/a.mp4", "/sdcard/Movies/b.mp4"), paths)
        result!!.close()
    }
}
