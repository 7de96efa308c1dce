/*
 * Drives the picking screen end to end over the fake media store seeded with three images. A host
 * activity makes the request through PictureSelector, the started intent is used to build a real
 * picker, grid cells are clicked, and the result intent is decoded with obtainMultipleResult. One
 * test covers single choice with GIFs hidden and no camera tile; the other covers multiple choice
 * with a camera tile, a maximum of two and the order of picks.
 */
package com.news.picturelib

import android.app.Activity
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.news.picturelib.config.PictureMimeType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PictureSelectorTest {
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    @Before
    fun setUp() {
        // Install first: it clears rows left by an earlier test and registers the provider before
        // any rows are added.
        FakeMediaStore.install()
        FakeMediaStore.add(images, "/sdcard/DCIM/new.jpg", "image/jpeg")
        FakeMediaStore.add(images, "/sdcard/DCIM/anim.gif", "image/gif")
        FakeMediaStore.add(images, "/sdcard/DCIM/old.png", "image/png")
    }

    @After
    fun tearDown() = FakeMediaStore.uninstall()

    /** Opens the picking screen the way the app does and returns it with its grid laid out. */
    private fun openPicker(request: (FragmentActivity) -> Unit): Activity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        request(host)
        // Robolectric only records the start request; the recorded intent is replayed below to
        // build the picker.
        val started = shadowOf(host).nextStartedActivityForResult
        // 188 is the code each test passes to forResult.
        assertEquals(188, started.requestCode)
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, started.intent).setup().get()
        // Runs the tasks the picker posted to the main looper while starting, so the grid is
        // filled before it is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        return picker
    }

    private fun tap(picker: Activity, position: Int) {
        val grid = picker.findViewById<RecyclerView>(R.id.picture_recycler)
        // A RecyclerView has no view holders until it is measured and laid out; the fixed
        // 1080x1920 box gives it room to bind the first cells.
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun singleChoiceReturnsTheTappedImage() {
        val picker = openPicker {
            PictureSelector.create(it).openGallery(PictureMimeType.ofImage()).selectionMode(1)
                .isCamera(false).isGif(false).compress(true).forResult(188)
        }
        // The GIF is left out, so position 1 is the second non-GIF image.
        tap(picker, 1)

        // In selection mode 1 a single tap ends the screen and sets the result, with no Done
        // press.
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val picked = PictureSelector.obtainMultipleResult(shadowOf(picker).resultIntent)
        assertEquals(listOf("/sdcard/DCIM/old.png"), picked.map { it.path })
        assertEquals(PictureMimeType.ofImage(), picked[0].mimeType)
        assertEquals("image/png", picked[0].pictureType)
        // Files not found on disk are below any minimum size and stay uncompressed.
        assertFalse(picked[0].isCompressed)
    }

    @Test
    fun multipleChoiceStopsAtTheMaximumAndReturnsInPickOrder() {
        val picker = openPicker {
            PictureSelector.create(it).openGallery(PictureMimeType.ofImage()).selectionMode(2)
                .maxSelectNum(2).minSelectNum(1).isCamera(true).isGif(true).forResult(188)
        }
        val done = picker.findViewById<TextView>(R.id.picture_tv_ok)
        // Done starts disabled: minSelectNum is 1 and nothing is picked yet.
        assertFalse(done.isEnabled)
        // Position 0 is the camera tile; then new.jpg, anim.gif, old.png.
        tap(picker, 3)
        tap(picker, 1)
        tap(picker, 2)
        // The third tap, on anim.gif, is refused at the maximum, so the count stays at two.
        assertEquals("Done (2/2)", done.text.toString())
        assertTrue(done.isEnabled)
        done.performClick()

        val picked = PictureSelector.obtainMultipleResult(shadowOf(picker).resultIntent)
        // Result order is pick order, not grid order: old.png was tapped before new.jpg.
        assertEquals(listOf("/sdcard/DCIM/old.png", "/sdcard/DCIM/new.jpg"), picked.map { it.path })
    }

}
