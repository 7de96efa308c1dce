/*
 * Opens the service question dialog as a popup in a Robolectric activity and checks it against the
 * area test server. Typing into its edit box fills a suggestion list from the server. Clicking a
 * suggestion passes it to the registered question callback and closes the dialog.
 */
package info.fenridor.bridgingNews.action.service.dialog

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.service.listener.OnQuestionCallbackListener
import info.fenridor.bridgingNews.data.bean.service.ChatInfo
import info.fenridor.bridgingNews.data.bean.service.QueAnsInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ServiceCommentViewDialogTest : AreaServerTest() {
    @Test
    fun typingSuggestsQuestionsAndAPickedOneIsAskedAsTheUsers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = ServiceCommentViewDialog(activity)
        var picked: Pair<ChatInfo, QueAnsInfo>? = null
        dialog.setOnQuestionCallbackListener(object : OnQuestionCallbackListener {
            override fun questionCallback(mChatInfo: ChatInfo, mQueAnsInfo: QueAnsInfo) {
                picked = mChatInfo to mQueAnsInfo
            }
        })
        XPopup.Builder(activity).asCustom(dialog).show()
        // Runs the tasks XPopup posted on the main looper, so the dialog is attached before its
        // edit view and list are used.
        shadowOf(Looper.getMainLooper()).idle()

        dialog.getEditView()!!.append("bus pass") // typed: the box's own text changes
        val suggestions = dialog.findViewById<RecyclerView>(R.id.contentRecycleView)
        // The suggestions come from a server answer, so the test waits until the list is visible
        // and holds exactly one row.
        idleUntil { suggestions.visibility == View.VISIBLE && suggestions.adapter!!.itemCount == 1 }
        // Measures and lays the list out at a fixed size so that it creates its row views and
        // getChildAt(0) can return the first one.
        suggestions.measure(0, 0)
        suggestions.layout(0, 0, 1080, 1000)
        val row = suggestions.getChildAt(0)
        assertEquals("Where can I buy a bus pass?", row.findViewById<TextView>(R.id.tvResult).text.toString())

        row.performClick()
        // The picked suggestion comes back as a user message, with isSystem false, paired with the
        // question qa2 that it was made from.
        assertEquals(listOf("Where can I buy a bus pass?", false, "qa2"),
            listOf(picked?.first?.chatContent, picked?.first?.isSystem, picked?.second?.qaUuid))
        assertFalse(dialog.isShowing())
    }
}
