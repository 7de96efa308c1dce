/*
 * Checks that copying a link puts exactly that string as the first item of the clipboard's primary
 * clip.
 */
package com.news.umenglib.utils

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToolUtilsTest {
    @Test
    fun copyUrlPutsTheLinkOnTheClipboard() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ToolUtils.copyUrl(activity, "https://example.org/news/1")

        // Read back through the same activity's clipboard service, which Robolectric keeps in
        // memory.
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://example.org/news/1", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
