package info.fenridor.bridgingNews.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/** A label span: the text in [textColor] on a rounded rectangle of [bgColor] with corner [radius] px. */
class RadiusBackgroundSpan(
    private val textColor: Int,
    private val bgColor: Int,
    private val radius: Int
) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + 2 * radius).toInt()

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val color = paint.color
        paint.color = bgColor
        canvas.drawRoundRect(
            RectF(x, top.toFloat(), x + getSize(paint, text, start, end, null), bottom.toFloat()),
            radius.toFloat(), radius.toFloat(), paint
        )
        paint.color = textColor
        canvas.drawText(text ?: "", start, end, x + radius, y.toFloat(), paint)
        paint.color = color
    }
}
