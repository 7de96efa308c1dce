/*
 * Checks that PropLinearLayout without a ratio keeps the height the parent's spec gives.
 */
package info.fenridor.custom_view

import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PropLinearLayoutTest {
    @Test
    fun withoutARatioTheParentsHeightHolds() {
        val layout = PropLinearLayout(RuntimeEnvironment.getApplication())
        // With an exact height of 300, the measured height stays 300. The next measure shows an
        // AT_MOST width doesn't change an exact height of 200 either.
        layout.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY))
        assertEquals(300, layout.measuredHeight)
        layout.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY))
        assertEquals(200, layout.measuredHeight)
    }
}
