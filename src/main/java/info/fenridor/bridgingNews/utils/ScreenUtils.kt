/*
 * Screen width and dp-to-pixel conversion from display metrics.
 */
package info.fenridor.bridgingNews.utils

import android.content.Context

object ScreenUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * Adding 0.5 rounds: 3 dp at density 2.75 gives 8.
     */
    fun dip2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
