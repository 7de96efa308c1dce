package info.fenridor.bridgingNews.widget.rollpagerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager with a page hint (dots or "n/m" text) along its bottom, turning by itself every
 * play delay (0 = never).
 */
class RollPagerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private val viewPager = ViewPager(context)
    private var hintView: View? = null
    private var hintPadding = intArrayOf(0, 0, 0, 0)
    private var playDelay = 0

    private val play = object : Runnable {
        override fun run() {
            val count = viewPager.adapter?.count ?: 0
            if (playDelay <= 0 || count <= 1) return
            viewPager.currentItem = (viewPager.currentItem + 1) % count
            postDelayed(this, playDelay.toLong())
        }
    }

    init {
        viewPager.id = View.generateViewId()
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                (hintView as? HintView)?.setCurrent(position)
            }
        })
    }

    fun setHintPadding(left: Int, top: Int, right: Int, bottom: Int) {
        hintPadding = intArrayOf(left, top, right, bottom)
        hintView?.setPadding(left, top, right, bottom)
    }

    fun setHintView(hint: HintView?) {
        hintView?.let { removeView(it) }
        hintView = hint as? View
        hintView?.let {
            it.setPadding(hintPadding[0], hintPadding[1], hintPadding[2], hintPadding[3])
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { addRule(ALIGN_PARENT_BOTTOM) })
        }
        initHint()
    }

    fun setPlayDelay(delay: Int) {
        playDelay = delay
        removeCallbacks(play)
        if (delay > 0) postDelayed(play, delay.toLong())
    }

    fun setAdapter(adapter: PagerAdapter) {
        viewPager.adapter = adapter
        initHint()
    }

    private fun initHint() {
        val count = viewPager.adapter?.count ?: return
        (hintView as? HintView)?.initView(count, 1)
        (hintView as? HintView)?.setCurrent(viewPager.currentItem)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(play)
        super.onDetachedFromWindow()
    }
}
