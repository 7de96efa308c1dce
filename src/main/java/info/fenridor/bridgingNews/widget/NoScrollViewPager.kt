package info.fenridor.bridgingNews.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose swiping can be turned off with setScanScroll(false); pages still change in code. */
class NoScrollViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {
    private var isScanScroll = true

    fun setScanScroll(scroll: Boolean) {
        isScanScroll = scroll
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean = isScanScroll && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isScanScroll && super.onInterceptTouchEvent(ev)
}
