/*
 * Opens the application state screen from a fixed CityNumberInfo in two states. State "1" shows
 * the rejection reason and leads to the edit form. State "2" shows the console address and leads
 * to the number's home page.
 */
package info.fenridor.bridgingNews.action.city.ui

import android.content.Intent
import com.blankj.utilcode.util.GsonUtils
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.tap
import info.fenridor.bridgingNews.action.me.text
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class CityStateActivityTest : AreaServerTest() {
    /**
     * Each value is checked again further on: the reason, the name in the edit form, cbURL as the
     * website, and id in the home intent.
     */
    private val info = GsonUtils.fromJson("{\"id\":\"city105\",\"subscribeName\":\"Port City Radio\",\"refuesReson\":\"Blurry certificate\"," +
        "\"cbURL\":\"https://console.example/city105\",\"enterType\":\"3\",\"city\":\"Port City\"}", CityNumberInfo::class.java)

    /**
     * Every call builds a separate activity, and only stateType differs between calls.
     */
    private fun open(state: String) = Robolectric.buildActivity(CityStateActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CityStateActivity::class.java)
            .putExtra("stateType", state).putExtra("enterType", "3").putExtra("cityInfo", info)).setup().get()

    @Test
    fun rejectedShowsTheReasonAndEditsFromTheValuesApprovedShowsItsConsoleAndHome() {
        val rejected = open("1")
        assertEquals("Reason: Blurry certificate", rejected.text(R.id.state_content))
        rejected.tap(R.id.sub_btn)
        val edit = nextStarted()!!
        // getIntExtra returns 0 when the extra is absent, so a missing type also fails here.
        assertEquals(2, edit.getIntExtra("type", 0))
        val form = Robolectric.buildActivity(ApplyInfoActivity::class.java, edit).setup().get()
        // The form receives the name only through the edit intent.
        assertEquals("Port City Radio", form.text(R.id.name_tv))

        val approved = open("2")
        assertEquals("https://console.example/city105", approved.text(R.id.city_website))
        approved.tap(R.id.myhome_btn)
        assertEquals("city105", nextStarted()?.getStringExtra("id"))
    }
}
