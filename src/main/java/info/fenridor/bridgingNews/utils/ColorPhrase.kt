package info.fenridor.bridgingNews.utils

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Colours a text in two: the parts between the separator's two characters (e.g. "{}") in the inner
 * colour, the rest in the outer colour; the separators themselves are dropped.
 */
class ColorPhrase private constructor(private val pattern: CharSequence) {
    private var separator = "{}"
    private val innerColor = Color.parseColor("#333333")
    private val outerColor = Color.parseColor("#999999")

    fun withSeparator(separator: String): ColorPhrase {
        this.separator = separator
        return this
    }

    fun format(): CharSequence {
        val result = SpannableStringBuilder()
        var inner = false
        var start = 0
        fun colourPart() {
            if (result.length > start) {
                val color = if (inner) innerColor else outerColor
                result.setSpan(ForegroundColorSpan(color), start, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            start = result.length
        }
        for (c in pattern) {
            when (c) {
                separator.first() -> { colourPart(); inner = true }
                separator.last() -> { colourPart(); inner = false }
                else -> result.append(c)
            }
        }
        colourPart()
        return result
    }

    companion object {
        fun from(pattern: CharSequence) = ColorPhrase(pattern)
    }
}
