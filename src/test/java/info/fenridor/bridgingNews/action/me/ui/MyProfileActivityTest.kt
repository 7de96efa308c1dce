/*
 * Edits the signed-in user's profile screen one field at a time and waits after each edit until
 * UserUtil holds the saved value. The name goes through an input dialog, the region through a
 * chain of list picks, and the gender through a picker list. The avatar goes through a faked
 * image-picker result whose file is uploaded.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.app.Activity
import android.content.Intent
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.news.picturelib.entity.LocalMedia
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.viewsOf
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.launch
import info.fenridor.bridgingNews.action.me.settleUntil
import info.fenridor.bridgingNews.action.me.signedInAs
import info.fenridor.bridgingNews.action.me.tap
import info.fenridor.bridgingNews.action.me.text
import info.fenridor.bridgingNews.action.me.type
import info.fenridor.bridgingNews.utils.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class MyProfileActivityTest : AreaServerTest() {
    @Test
    fun nameRegionGenderAndUploadedAvatarAreSaved() {
        signedInAs("1001", "demo@example.com")
        val a = launch<MyProfileActivity>()
        a.tap(R.id.name_ll)
        a.type(R.id.et_input, "Demo Editor")
        a.tap(R.id.tv_confirm)
        idleUntil { UserUtil.getUserName() == "Demo Editor" }

        a.tap(R.id.region_ll) // country, then region, then district, as the server lists them
        val places = a.window.decorView.viewsOf(ListView::class.java).first()
        // The same ListView is reused for each level. The loop keeps picking the first entry until
        // region_tv holds a slash-separated value, so it works for however many levels the server
        // sends.
        while (!a.text(R.id.region_tv).contains('/')) {
            settleUntil { places.adapter.count > 0 || a.text(R.id.region_tv).contains('/') }
            if (places.adapter.count > 0) places.performItemClick(null, 0, 0)
        }
        // The stored country must equal the text before the first slash; a region_tv of "A/B/C",
        // for example, must leave country "A".
        idleUntil { UserUtil.getUser()?.country == a.text(R.id.region_tv).substringBefore('/') }

        a.tap(R.id.gender_ll)
        val rows = a.window.decorView.findViewById<RecyclerView>(com.news.picturelib.R.id.recyclerView)
        // The picker's RecyclerView is measured and laid out by hand so that it has child rows to
        // click. Child 1, the second option, must show as Female and be saved as sex "2".
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1000)
        rows.getChildAt(1).performClick()
        assertEquals("Female", a.text(R.id.gender_tv))
        idleUntil { UserUtil.getUser()?.sex == "2" }

        a.tap(R.id.user_ico_ll)
        a.tap(R.id.tv_confirm) // the note on the storage permission
        // Tapping the avatar row, then confirming the note, starts the image picker for a result.
        // That intent is captured so a result can be sent back to it.
        val pick = shadowOf(a).nextStartedActivityForResult
        // The photo is a temp file of 64 bytes. It is returned as a LocalMedia under
        // extra_result_media, and the upload counts as done once the stored head image URL
        // contains /files/upload-.
        val photo = File.createTempFile("face", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val media = LocalMedia().apply { path = photo.path }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("extra_result_media", arrayListOf(media)))
        idleUntil { UserUtil.getUser()?.headImageUrl?.contains("/files/upload-") == true }
    }
}
