/*
 * Routes beans to the screens that show them. News-like beans go through newsIntent, which picks
 * the photo detail screen when storyType is "PHOTO" and the general detail screen otherwise.
 * Specials and banners open a web page instead when they carry a link, and columns and lives open
 * their own screens. Push notifications reuse newsIntent, wrapped in a PendingIntent.
 */
package info.fenridor.bridgingNews.helper.jump

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import info.fenridor.bridgingNews.action.me.ui.WebViewActivity
import info.fenridor.bridgingNews.action.news.ui.ImageNewsDetailsActivity
import info.fenridor.bridgingNews.action.news.ui.NewsDetailsActivity
import info.fenridor.bridgingNews.action.news.ui.SpecialContentListActivity
import info.fenridor.bridgingNews.action.video.ui.ColListActivity
import info.fenridor.bridgingNews.action.video.ui.LiveNewsActivity
import info.fenridor.bridgingNews.data.bean.me.CollectionBean
import info.fenridor.bridgingNews.data.bean.news.ModelsDataBean
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.data.bean.news.SearchNews
import info.fenridor.bridgingNews.data.bean.news.special.SpecialBean
import info.fenridor.bridgingNews.data.bean.video.ColBean
import info.fenridor.bridgingNews.data.bean.video.ColListBean
import info.fenridor.bridgingNews.data.bean.video.LiveListBean

/**
 * Opens the screen that shows a bean, with the extras that screen reads.
 */
object JumpHelper {

    /**
     * News, search results and collections differ only in type; each passes its storyType and id
     * to the same routing.
     */
    fun jump(context: Context, news: News) = jumpNews(context, news.storyType, news.id)

    fun jump(context: Context, news: SearchNews) = jumpNews(context, news.storyType, news.id)

    fun jump(context: Context, news: CollectionBean) = jumpNews(context, news.storyType, news.id)

    fun jump(context: Context, special: SpecialBean) {
        // A non-empty jumpUrl opens that page in WebViewActivity, with an empty title if the title
        // is null. Otherwise the special's list screen receives its ids, texts and detailUrl as
        // extras.
        if (!special.jumpUrl.isNullOrEmpty()) {
            WebViewActivity.newInstance(context, special.jumpUrl!!, special.title ?: "")
            return
        }
        context.startActivity(Intent(context, SpecialContentListActivity::class.java)
            .putExtra("news_id", special.id)
            .putExtra("content_id", special.contentId)
            .putExtra("title", special.title)
            .putExtra("content", special.content)
            .putExtra("extra", special.detailUrl))
    }

    /** A banner: its target news, else its link. */
    fun jump(context: Context, banner: ModelsDataBean) {
        val target = banner.targetExt
        // The checks run in order: a target id opens that news, else the target's url opens, else
        // the banner's own url opens. A banner with none of these opens nothing.
        when {
            !target?.id.isNullOrEmpty() -> jumpNews(context, target?.storyType, target?.id)
            !target?.url.isNullOrEmpty() -> WebViewActivity.newInstance(context, target?.url!!, banner.title ?: "")
            !banner.url.isNullOrEmpty() -> WebViewActivity.newInstance(context, banner.url!!, banner.title ?: "")
        }
    }

    fun jump(context: Context, col: ColListBean) {
        context.startActivity(Intent(context, ColListActivity::class.java)
            .putExtra("content_id", col.colId)
            .putExtra("title", col.colTitle))
    }

    fun jump(context: Context, live: ColBean) = jumpLive(context, live.id, live.isSpeak)

    fun jump(context: Context, live: LiveListBean) = jumpLive(context, live.id, live.isSpeak)

    /** The intent of a push notification: the news it names. */
    fun getJumpPendingIntent(context: Context, data: JumpData): PendingIntent {
        // FLAG_ACTIVITY_NEW_TASK lets the notification start the activity from outside any task.
        val intent = newsIntent(context, data.storyType, data.pointId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The request code comes from pointId, so pushes for different news usually keep separate
        // intents, while a repeat push for the same news replaces the extras of the existing
        // intent through FLAG_UPDATE_CURRENT.
        return PendingIntent.getActivity(context, data.pointId.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun jumpNews(context: Context, storyType: String?, id: String?) {
        context.startActivity(newsIntent(context, storyType, id))
    }

    /**
     * Photo news carry only news_id; every other storyType, null included, goes to
     * NewsDetailsActivity with the type passed as news_detail_type.
     */
    private fun newsIntent(context: Context, storyType: String?, id: String?): Intent =
        if (storyType == "PHOTO") {
            Intent(context, ImageNewsDetailsActivity::class.java).putExtra("news_id", id)
        } else {
            Intent(context, NewsDetailsActivity::class.java).putExtra("news_id", id)
                .putExtra("news_detail_type", storyType)
        }

    /**
     * is_speak is passed through unchanged for LiveNewsActivity to read.
     */
    private fun jumpLive(context: Context, id: String?, isSpeak: String?) {
        context.startActivity(Intent(context, LiveNewsActivity::class.java)
            .putExtra("news_id", id)
            .putExtra("is_speak", isSpeak))
    }
}
