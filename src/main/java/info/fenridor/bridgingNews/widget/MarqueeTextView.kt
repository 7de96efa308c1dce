package info.fenridor.bridgingNews.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line title that, when wider than its box, scrolls left after a pause, with its copy view
 * following right behind it, so the text runs round without end.
 */
class MarqueeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var copyView: TextView? = null
    private var animator: ValueAnimator? = null

    fun setCopyView(view: TextView) {
        copyView = view
        view.visibility = INVISIBLE
    }

    fun startDelay() {
        postDelayed({
            val textWidth = paint.measureText(text.toString())
            if (textWidth <= width) return@postDelayed
            val lap = textWidth + width / 3f
            copyView?.visibility = VISIBLE
            animator = ValueAnimator.ofFloat(0f, lap).apply {
                duration = (lap * 8).toLong()
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener {
                    val offset = it.animatedValue as Float
                    scrollTo(offset.toInt(), 0)
                    copyView?.translationX = lap - offset
                }
                start()
            }
        }, 1500)
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
