package info.fenridor.custom_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * Clips its children to a rectangle with rounded corners; mode 0 rounds all four corners.
 */
class RoundRectLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    private val path = Path()
    private val radius = 8 * resources.displayMetrics.density
    private var roundMode = 0

    fun setRoundMode(mode: Int) {
        roundMode = mode
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (roundMode == 0) {
            path.reset()
            path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
            canvas.save()
            canvas.clipPath(path)
            super.dispatchDraw(canvas)
            canvas.restore()
        } else {
            super.dispatchDraw(canvas)
        }
    }
}
