/*
 * Drives ImageNewsDetailsActivity for news "n002" through one scenario on a single activity, so
 * each step runs on the state the steps before it leave. The picture pager loads three pages, and
 * the test checks the first page's indicator and caption. Tapping the photo must start a viewer
 * with pic_index 0. A row whose caption was expanded must come back reset once it is reused.
 * Praise and favourite switch to their selected icons, and a second instance shows the favourite.
 * Share shows a CustomShareView, and a comment sent from the CommentListDialog must appear after
 * the sheet is reopened.
 */
package info.fenridor.bridgingNews.action.news.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.news.adapter.ImageNewsAdapter
import info.fenridor.bridgingNews.comment.CommentListDialog
import info.fenridor.bridgingNews.widget.popupview.CustomShareView
import kotlinx.android.synthetic.main.activity_image_news_details.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ImageNewsDetailsActivityTest : AreaServerTest() {
    /**
     * Measures at an exact 1080 width and the given height, then lays out at the origin. Without
     * this the RecyclerView has no size, binds no rows and getChildAt returns nothing.
     */
    private fun View.layoutAs(height: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
    }

    @Test
    fun picturesWithCaptionsPraiseFavouriteShareAndTheCommentSheet() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageNewsDetailsActivity::class.java).putExtra("news_id", "n002")
        val activity = Robolectric.buildActivity(ImageNewsDetailsActivity::class.java, intent).setup().get()
        val pages = activity.mRecyclerView.adapter as ImageNewsAdapter
        // Waits until all three pictures are in the adapter before laying out, so the layout binds
        // real pages.
        idleUntil { pages.data.size == 3 }
        activity.mRecyclerView.layoutAs(1920)
        // The list is 1920 tall and laid out from the top, so child 0 is the page for position 0,
        // which is why the indicator reads "1/3".
        val page = activity.mRecyclerView.getChildAt(0)
        assertEquals("1/3", page.findViewById<TextView>(R.id.tvIndicator).text.toString())
        assertEquals("Picture 1 of In pictures: lantern festival lights up the old town", page.findViewById<TextView>(R.id.tvAbstract).text.toString())
        page.findViewById<View>(R.id.photoView).performClick()
        // The default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, shadowOf(activity).nextStartedActivity.getIntExtra("pic_index", -1))

        page.findViewById<View>(R.id.tvExpand).performClick() // the caption expanded, then its row reused
        // A view held in the item cache comes back without being bound again. With the cache size
        // at 0, a page scrolled away goes to the recycled pool and is bound again, and that
        // rebinding is what this step checks.
        activity.mRecyclerView.setItemViewCacheSize(0)
        // Scrolls to position 2 and then to position 1, laying out after each scroll, so the first
        // page's view leaves the screen and is reused for position 1.
        for (picture in listOf(2, 1)) activity.mRecyclerView.apply { scrollToPosition(picture) }.layoutAs(1920)
        // The same view object sits at child 0 again, which shows that the row was reused and not
        // newly inflated.
        assertSame(page, activity.mRecyclerView.getChildAt(0))
        assertEquals(activity.getString(R.string.more_up), page.findViewById<TextView>(R.id.tvExpand).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tvCommentMore).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.tvCommentPackUp).visibility)

        activity.ivPraise.performClick()
        // The praise result arrives asynchronously, so the test waits for the icon's source
        // resource instead of asserting at once.
        idleUntil { shadowOf(activity.ivPraise.drawable).createdFromResId == R.mipmap.icon_praise_selected }
        activity.ivCollect.performClick()
        idleUntil { shadowOf(activity.ivCollect.drawable).createdFromResId == R.mipmap.icon_collect_selected }
        // A separate instance with the same intent loads the detail from the server, so it shows
        // whether the favourite was kept.
        val again = Robolectric.buildActivity(ImageNewsDetailsActivity::class.java, intent).setup().get()
        idleUntil { again.mNewsDetail != null } // opened again: shown as a favourite
        assertEquals(R.mipmap.icon_collect_selected, shadowOf(again.ivCollect.drawable).createdFromResId)
        // Popups are attached to the content frame, so it is searched for them.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        activity.ivShare.performClick()
        // single() fails if no share panel or more than one is attached.
        assertTrue(content.children.filterIsInstance<CustomShareView>().single().isShow)

        activity.ivComment.performClick()
        val sheet = content.children.filterIsInstance<CommentListDialog>().single()
        // The item type is left open here and is cast per item in the final check.
        val comments = sheet.findViewById<RecyclerView>(R.id.recycleView).adapter as BaseQuickAdapter<*, *>
        // The box is tapped first, and the apply block hands the same view on so its text can be
        // set.
        sheet.findViewById<TextView>(R.id.etCommentBox).apply { performClick() }.text = "Lovely lanterns"
        // Counts the toasts shown so far, so the wait below finishes on a new toast and not on an
        // earlier one.
        val toasts = ShadowToast.shownToastCount()
        sheet.findViewById<View>(R.id.tvSendComment).performClick()
        idleUntil { ShadowToast.shownToastCount() > toasts } // "Comment posted"
        activity.ivComment.performClick() // opened again: the list is loaded anew
        // The items are cast to CommentBean so that their content can be compared with the text
        // that was sent.
        idleUntil { comments.data.any { (it as info.fenridor.bridgingNews.data.bean.comment.CommentBean).content == "Lovely lanterns" } }
    }
}
