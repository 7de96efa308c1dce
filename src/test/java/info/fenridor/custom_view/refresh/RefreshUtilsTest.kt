/*
 * Wires RefreshUtils to a RefreshLayout holding a RecyclerView and a one-line BaseQuickAdapter.
 * The test records the page number RefreshUtils asks for each time loadData runs. Each test feeds
 * results through success or failure after onRefresh or onLoadMore. It then checks the adapter's
 * data, its empty view, and whether load-more stays enabled.
 */
package info.fenridor.custom_view.refresh

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import info.fenridor.custom_view.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RefreshUtilsTest {
    private lateinit var layout: RefreshLayout
    private lateinit var adapter: BaseQuickAdapter<String, BaseViewHolder>
    private lateinit var utils: RefreshUtils<String>
    /**
     * The page numbers are read from mNextRequestPage when loadData is called, so they show what
     * RefreshUtils requests in order.
     */
    private val requestedPages = mutableListOf<Int>()

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An AppCompat theme is applied before any views are created.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        layout = RefreshLayout(activity).apply { addView(list) }
        activity.setContentView(layout)
        adapter = object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(android.R.id.text1, item)
            }
        }
        list.adapter = adapter
        // utils is read inside loadData when that method is called, after the assignment has
        // finished.
        utils = RefreshUtils(adapter, layout, object : RefreshUtils.onRefreshListener {
            override fun loadData() {
                requestedPages.add(utils.mNextRequestPage)
            }
        }, list)
    }

    private fun refresh() {
        utils.onRefresh()
        // The main looper is run for 2 s so that work RefreshUtils posted or delayed gets done.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
    }

    @Test
    fun pagesUntilAnEmptyPageEndsLoadMore() {
        refresh()
        utils.success(List(20) { "news $it" })
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(20, adapter.data.size)

        // Page 1 gets one item and page 2 gets none. Together with page 0, that is the recorded
        // sequence 0, 1, 2.
        utils.onLoadMore(layout)
        utils.success(listOf("news 20"))
        utils.onLoadMore(layout)
        utils.success(emptyList())
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

        assertEquals(listOf(0, 1, 2), requestedPages)
        // The empty third page adds nothing: 20 items plus one makes 21.
        assertEquals(21, adapter.data.size)
        // An empty page after earlier data must not bring up the empty view.
        assertEquals(0, adapter.emptyViewCount)
        assertFalse("no more load-more after an empty page", layout.autoLoadMore())
    }

    @Test
    fun emptyFirstPageShowsTheEmptyView() {
        refresh()
        utils.success(emptyList())
        // An empty first page shows the empty view straight away, with no looper idling needed.
        assertEquals(1, adapter.emptyViewCount)
        val text = utils.emptyViews.findViewById<TextView>(R.id.tvEmptyText).text
        assertEquals(layout.context.getString(R.string.load_empty_str), text.toString())
    }

    @Test
    fun failedRefreshClearsTheListAndShowsTheEmptyView() {
        refresh()
        utils.success(List(20) { "news $it" })
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        refresh()
        // Failing a refresh drops the 20 items loaded before it, rather than keeping them under
        // the empty view.
        utils.failure()
        assertEquals(0, adapter.data.size)
        assertEquals(1, adapter.emptyViewCount)
        assertTrue(utils.emptyViews.visibility == View.VISIBLE)
    }
}
