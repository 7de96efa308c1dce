/*
 * Opens ImagePreActivity with three picture URLs on the test server, starting at index 1. It
 * checks that the "current/total" indicator follows the ViewPager. It then taps save and finds the
 * written file through the media-scanner broadcast that follows the save.
 */
package info.fenridor.bridgingNews.action.news.ui

import android.Manifest
import android.content.Intent
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.config.PATH_FUNNY_SHARE_IMAGE
import info.fenridor.bridgingNews.repository.TestServer
import kotlinx.android.synthetic.main.activity_image_pre.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

class ImagePreActivityTest : AreaServerTest() {
    @Test
    fun picturesPageAndTheShownOneIsSavedToTheGallery() {
        // The URLs are built from TestServer.base, so image loading goes to the running test
        // server.
        val pictures = arrayListOf("photo-1.png", "photo-2.png", "photo-3.png").map { "${TestServer.base}/files/$it" }
        val app = RuntimeEnvironment.getApplication()
        // pic_index counts from zero, so index 1 makes the indicator read "2/3".
        val intent = Intent(app, ImagePreActivity::class.java).putExtra("pic_list", ArrayList(pictures)).putExtra("pic_index", 1)
        val activity = Robolectric.buildActivity(ImagePreActivity::class.java, intent).setup().get()
        assertEquals("2/3", activity.tv_indicator.text.toString())
        activity.vp_iamge_pager.currentItem = 2 // swiped on
        assertEquals("3/3", activity.tv_indicator.text.toString())

        // The shadow application grants the permission before the save tap, so permission checks
        // made during the save see it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.iv_save_local.performClick()
        idleUntil { shadowOf(app).broadcastIntents.any { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE } }
        // The file path is taken from the data URI of the last broadcast, which is expected to be
        // the scan request.
        val saved = File(shadowOf(app).broadcastIntents.last().data!!.path!!)
        assertEquals(File(PATH_FUNNY_SHARE_IMAGE), saved.parentFile)
        // A non-zero length shows that image bytes were written, not just an empty file created.
        assertEquals(true, saved.length() > 0)
    }
}
