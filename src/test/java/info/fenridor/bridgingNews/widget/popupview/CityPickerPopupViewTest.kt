/*
 * Shows CityPickerPopupView through XPopup in a bare AppCompatActivity and drives it by clicking
 * list names and level tabs. The listener's result is formatted as province/city/county, with an
 * empty part for a null city or county.
 */
package info.fenridor.bridgingNews.widget.popupview

import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class CityPickerPopupViewTest : AreaServerTest() {

    /** Shows the picker and takes [steps]: a name is chosen once listed, a number goes back to that level's tab. */
    private fun pick(vararg steps: Any): String {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var picked: String? = null
        // A null first level would print as "null", because p?.name yields null inside the
        // template.
        val picker = CityPickerPopupView(activity).setCityPickerListener { p, c, q -> picked = "${p?.name}/${c?.name ?: ""}/${q?.name ?: ""}" }
        XPopup.Builder(activity).asCustom(picker).show()
        // The first child of picker_fl is the selector. Its child 0 holds the level tabs and its
        // child 1 holds the list.
        val selector = picker.findViewById<ViewGroup>(R.id.picker_fl).getChildAt(0) as ViewGroup
        val list = selector.getChildAt(1) as ListView
        // Names are read again on every call, because the list changes its contents at each level.
        val names = { (0 until list.count).map { list.adapter.getItem(it).toString() } }
        steps.forEach { step ->
            idleUntil { if (step is Int) list.count > 0 else step in names() }
            if (step is Int) (selector.getChildAt(0) as ViewGroup).getChildAt(step).performClick()
            else list.performItemClick(null, names().indexOf(step), 0)
        }
        idleUntil { picked != null }
        return picked!!
    }

    @Test
    fun aRegionWithNothingBelowEndsThePickInsteadOfListingThePreviousOnesChildren() {
        // Trace: Northland, then Harbour Province, then tab 0 back to the top level, then Isles.
        // Isles has nothing below it, so the pick ends as "Isles//" rather than listing Harbour
        // Province's children.
        assertEquals("Isles//", pick("Northland", "Harbour Province", 0, "Isles"))   // a country without provinces
        // Tab 1 returns to the province level under Southland. Dune Province has no cities, so the
        // county part stays empty.
        assertEquals("Southland/Dune Province/", pick("Southland", "Desert Province", 1, "Dune Province"))   // a province without cities
    }
}
