package info.fenridor.bridgingNews.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/**
 * A title that, after a short pause, scrolls as a marquee when it is wider than its room. The
 * platform marquee draws the trailing copy of the text itself, so the copy view is kept hidden.
 */
class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun setCopyView(copy: TextView) {
        copy.visibility = INVISIBLE
    }

    fun startDelay() {
        postDelayed({
            ellipsize = TextUtils.TruncateAt.MARQUEE
            marqueeRepeatLimit = -1
            isSelected = true
        }, 1000)
    }
}
