/*
 * Exercises the dialog helpers on real activities: a confirm dialog's positive button runs its
 * callback and closes it, and a progress dialog is shown and then dismissed by stopProgressDlg.
 * The second test checks that a loading dialog left showing by a destroyed activity is not the one
 * shown for the next activity. The helpers are called statically, so what one call leaves behind
 * can be seen by the next.
 */
package com.news.picturelib.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogHelperTest {
    @Test
    fun confirmCallsItsListenerAndProgressDialogComesAndGoes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var ok = 0
        DialogHelper.showDialog(activity, "Delete", "Delete the clip?", { ok++ }, null)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The listener may run from a posted message, so the main looper is drained before
        // counting.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ok)
        assertFalse(confirm.isShowing)

        DialogHelper.showProgressDlg(activity, "Compressing")
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        // Takes no activity argument; the test expects it to dismiss the dialog showProgressDlg
        // just opened.
        DialogHelper.stopProgressDlg()
        assertFalse(progress.isShowing)
    }

    @Test
    fun loadingDialogLeftByAClosedScreenIsNotReusedByTheNext() {
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        DialogHelper.showDialogForLoading(first.get(), "Loading", true, false)
        val left = ShadowDialog.getLatestDialog()
        first.pause().stop().destroy() // finished without stopDialog
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        DialogHelper.showDialogForLoading(next, "Loading", true, false)
        val shown = ShadowDialog.getLatestDialog()
        // A new dialog was built for the second activity rather than the old one being shown
        // again.
        assertNotSame(left, shown)
        assertTrue(shown.isShowing)
        // Closed so nothing stays showing for later tests.
        DialogHelper.stopDialog()
    }
}
