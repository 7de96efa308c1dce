/*
 * Exercises NewsDetailsActivity against the test server. It covers the article's title and column,
 * the read count and the read log sent on pause, font size, related stories, a video header,
 * comments and comment likes, a story closed to comments, sign-in prompts when signed out, like
 * and favourite toggles, and copying the link from the share panel. open builds the activity from
 * news_id and news_detail_type and waits for mNewsDetail. readsOf reads an article's read_num
 * through the list endpoint. popup looks for views attached to the content frame. layoutComments
 * lays out view_recycler so that its rows exist. The server keeps state between opens, so read
 * counts are checked against a baseline taken first.
 */
package info.fenridor.bridgingNews.action.news.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BasePopupView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.lastToast
import info.fenridor.bridgingNews.action.me.vm.SaveRecordViewModel
import info.fenridor.bridgingNews.action.news.vm.NewsListViewModel
import info.fenridor.bridgingNews.await
import info.fenridor.bridgingNews.comment.CommentAdapter
import info.fenridor.bridgingNews.utils.MMKVUtil
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.bridgingNews.widget.popupview.CustomShareView
import info.fenridor.custom_view.comment.CommentViewDialog
import kotlinx.android.synthetic.main.activity_news_details.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

class NewsDetailsActivityTest : AreaServerTest() {
    /**
     * Returns the controller rather than the activity, so a test can drive lifecycle steps such as
     * pause; callers may rely on mNewsDetail being set.
     */
    private fun open(id: String, type: String = "COMPO"): ActivityController<NewsDetailsActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity::class.java)
            .putExtra("news_id", id).putExtra("news_detail_type", type)
        val controller = Robolectric.buildActivity(NewsDetailsActivity::class.java, intent).setup()
        idleUntil { controller.get().mNewsDetail != null }
        return controller
    }

    /**
     * Loads page 0 of column "c-world" and picks the article by id; first() throws if the article
     * is not on that page, and read_num may be null.
     */
    private fun readsOf(id: String) = NewsListViewModel().run {
        getNewsColumnData("c-world", 0)
        mNewsListDatas.await()[0].list.first { it.id == id }.read_num
    }

    /**
     * reified lets filterIsInstance pick popups by their class; the null return for none attached
     * is how tests assert that nothing opened.
     */
    private inline fun <reified T> NewsDetailsActivity.popup(): T? =
        findViewById<ViewGroup>(android.R.id.content).children.filterIsInstance<T>().firstOrNull()

    /**
     * A 6000-pixel exact height is enough to lay out the comment rows and the nested
     * related-stories list under them.
     */
    private fun NewsDetailsActivity.layoutComments(): RecyclerView {
        view_recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        view_recycler.layout(0, 0, 1080, 6000)
        return view_recycler
    }

    /**
     * The resource the current drawable was created from, compared with the mipmap ids to tell the
     * selected icon from the normal one.
     */
    private fun iconOf(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun anArticleShowsItsDetailCountsTheReadAndLogsTheReadingOnPause() {
        // A baseline taken before opening, so the check below expects exactly one more read
        // whatever earlier opens left on the server.
        val reads = readsOf("n001")
        val controller = open("n001")
        val activity = controller.get()
        assertEquals("Harbour bridge reopens after six months of repairs", activity.tvTitle.text.toString())
        assertEquals("World", activity.tv_store_type.text.toString())
        // Only the prefix is fixed; the article data follows inside the call.
        assertTrue(shadowOf(activity.webView).lastEvaluatedJavascript.startsWith("javascript:renderData(\""))
        idleUntil { readsOf("n001") == reads!! + 1 }

        activity.fontSizeBig.performClick()
        // The larger font is sent as size 3 to the page script and is also saved in MMKV, so it
        // carries over to the next article.
        assertEquals("javascript:renderHtml('3')", shadowOf(activity.webView).lastEvaluatedJavascript)
        assertEquals(3, MMKVUtil.getInt("content_font_size"))

        val related = activity.layoutComments().findViewById<RecyclerView>(R.id.relatedStoriesRecyclerView)
        assertEquals(3, related.adapter!!.itemCount)
        // A measure spec of 0 is UNSPECIFIED with size 0, so the rows measure at their own size
        // before being laid out in 1080 by 3000.
        related.measure(0, 0)
        related.layout(0, 0, 1080, 3000)
        related.getChildAt(0).performClick()
        assertEquals("n002", shadowOf(activity).nextStartedActivity.getStringExtra("news_id")) // the first related story

        // Pausing the activity is what sends the read log, which the server records under the
        // prefix "read log:".
        controller.pause()
        idleUntil { StubServer.log().any { it.startsWith("read log:") } }
    }

    @Test
    fun aVideoNewsShowsItsPlayerOnTop() {
        val activity = open("n004", "VIDEO").get()
        assertEquals(View.VISIBLE, activity.mDetailVideoPlayer.visibility)
        assertEquals(View.VISIBLE, activity.llDetailVideoPlayer.visibility)
    }

    @Test
    fun commentsListAndASentCommentAppearsAndALikeToggles() {
        val activity = open("n001").get()
        val adapter = activity.view_recycler.adapter as CommentAdapter
        idleUntil { adapter.data.size == 3 } // two comments and a reply

        activity.commentView.findViewById<View>(R.id.tvCommentContent).performClick()
        val dialog = activity.popup<CommentViewDialog>()!!
        dialog.getEditView()!!.setText("Good news for cyclists")
        dialog.findViewById<View>(R.id.tvSendComment).performClick()
        // A fresh instance loads the comments again, and the sent comment is expected at the top
        // of the list.
        val again = open("n001").get().view_recycler.adapter as CommentAdapter
        idleUntil { again.data.firstOrNull()?.content == "Good news for cyclists" }

        // A null count is taken as 0, so the expected count after the like is 1.
        val likes = adapter.data[0].newLikeNum ?: 0
        // Row 1 is checked against adapter.data[0], so the list's first laid-out row is one
        // position ahead of the data.
        activity.layoutComments().getChildAt(1).findViewById<View>(R.id.llCommentPraise).performClick()
        idleUntil { adapter.data[0].newLike == true }
        assertEquals(likes + 1, adapter.data[0].newLikeNum)

        val praise = activity.findViewById<ImageView>(R.id.ivPraise)
        praise.performClick() // then the article's own like
        idleUntil { iconOf(praise) == R.mipmap.icon_praise_selected }
        // Liking the article leaves the comment's own like state as it was.
        assertEquals(true, adapter.data[0].newLike)
    }

    @Test
    fun aStoryClosedToCommentsOpensNoCommentBox() {
        val activity = open("n008").get()   // canComment 0
        activity.commentView.findViewById<View>(R.id.tvCommentContent).performClick()
        assertTrue(activity.popup<CommentViewDialog>() == null)
        assertEquals("Comments are not available now.", lastToast())
    }

    @Test
    fun signedOutACommentOrALikeAsksForSignIn() {
        // Clears the signed-in user before opening, so both the like and the comment take the
        // signed-out path.
        UserUtil.clearUser()
        val activity = open("n001").get()
        activity.findViewById<View>(R.id.ivPraise).performClick()
        assertTrue(activity.popup<BasePopupView>()!!.isShow)
        // The first prompt is dismissed so that the check after the comment tap sees a prompt
        // shown by that tap.
        activity.popup<BasePopupView>()!!.dismiss()
        activity.commentView.findViewById<View>(R.id.tvCommentContent).performClick()
        assertTrue(activity.popup<CommentViewDialog>() == null && activity.popup<BasePopupView>()!!.isShow)
    }

    @Test
    fun likeAndFavouriteToggleAndTheFavouriteIsAmongMine() {
        val activity = open("n003").get()
        val praise = activity.findViewById<ImageView>(R.id.ivPraise)
        val collect = activity.findViewById<ImageView>(R.id.ivCollect)
        praise.performClick()
        // Each toggle is awaited before the next tap, so the second tap starts from the selected
        // state.
        idleUntil { iconOf(praise) == R.mipmap.icon_praise_selected }
        praise.performClick()
        idleUntil { iconOf(praise) == R.mipmap.icon_praise_normal }

        collect.performClick()
        idleUntil { iconOf(collect) == R.mipmap.icon_collect_selected }
        // Page 0 of the user's favourites must hold only this article's URL.
        val mine = SaveRecordViewModel().apply { seachUserFavContent(0) }.mSaveLD.await()
        assertEquals(listOf(activity.mNewsDetail!!.url), mine.map { it.userFavorites })
        collect.performClick()
        idleUntil { iconOf(collect) == R.mipmap.icon_collect_normal }
    }

    @Test
    fun shareOpensThePanelThatCopiesTheArticleLink() {
        val activity = open("n001").get()
        activity.findViewById<View>(R.id.ivShare).performClick()
        val panel = activity.popup<CustomShareView>()!!
        assertTrue(panel.isShow)
        val items = panel.recyclerView
        // Measured as UNSPECIFIED and then laid out so the share items exist as children that can
        // be clicked.
        items.measure(0, 0)
        items.layout(0, 0, 1080, 400)
        items.children.last().performClick() // copy link
        val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(activity.mNewsDetail!!.url, clip.primaryClip!!.getItemAt(0).text.toString())
    }
}
