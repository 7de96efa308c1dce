/*
 * Drives the city-number application from the UGC tab through the type list into
 * ApplyInfoActivity, and checks the form's field order by submitting after each step and reading
 * the toast. Each screen is built from the intent the previous one recorded, which started()
 * finds. The last part swaps the certificate photo while an earlier upload's answer is still
 * queued. It then checks, through the application the server saved, that the second photo is the
 * one kept.
 */
package info.fenridor.bridgingNews.action.city.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.news.picturelib.entity.LocalMedia
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.city.ui.fragment.CityNumberFragment
import info.fenridor.bridgingNews.action.city.vm.CityNumberNewsListViewModel
import info.fenridor.bridgingNews.action.me.lastToast
import info.fenridor.bridgingNews.action.me.nextStarted
import info.fenridor.bridgingNews.action.me.row
import info.fenridor.bridgingNews.action.me.signedInAs
import info.fenridor.bridgingNews.loopUntil
import info.fenridor.bridgingNews.widget.CameraActivity
import info.fenridor.bridgingNews.widget.popupview.CityPickerPopupView
import info.fenridor.bridgingNews.widget.popupview.CustomBottomView
import info.fenridor.bridgingNews.widget.popupview.UploadBottomView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

class ApplyInfoActivityTest : AreaServerTest() {
    /**
     * photo serves as the avatar and as the first certificate, and other is a different file
     * swapped in later, so the final byte comparison can tell which one was kept.
     */
    private val photo = File("stubs/server/data/files/avatar.png").absolutePath
    private val other = File("stubs/server/data/files/photo-1.png").absolutePath

    private fun started(screen: Class<*>): Intent {
        var found: Intent? = null
        idleUntil {
            // Drains the recorded start intents and discards any meant for other screens; the
            // elvis break ends the loop once the queue is empty, so idleUntil tries again until a
            // match turns up.
            while (found == null) found = (nextStarted() ?: break).takeIf { it.component?.className == screen.name }
            found != null
        }
        return found!!
    }

    private inline fun <reified P> Activity.popup(): P {
        // Popups are added as children of the activity's content view, so this waits for one of
        // type P to appear there and then returns the first one.
        idleUntil { findViewById<ViewGroup>(android.R.id.content).children.any { it is P } }
        return findViewById<ViewGroup>(android.R.id.content).children.filterIsInstance<P>().first()
    }

    /** Taps a row and answers for the screen it opened (the edit screen, the picker, the camera). */
    private fun Activity.answer(id: Int, code: Int, data: Intent) {
        findViewById<View>(id).performClick()
        // Passes code as the result code for the last activity started for a result, so the form's
        // result handling runs without that screen ever being built.
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, code, data)
    }

    private fun Activity.submitSays(): String? {
        findViewById<View>(R.id.submit_btn).performClick()
        return lastToast()
    }

    @Test
    fun aNewUserChoosesATypeFillsTheFormInItsOrderAndSubmits() {
        signedInAs("1002", "river@example.com")
        val tab = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        tab.supportFragmentManager.beginTransaction().add(android.R.id.content, CityNumberFragment.newInstance("", "")).commitNow()
        tab.findViewById<View>(R.id.tv_apply).performClick()
        val types = Robolectric.buildActivity(ApplyActivity::class.java, started(ApplyActivity::class.java)).setup().get()
        val list = types.findViewById<RecyclerView>(R.id.recyclerView)
        // Four types load from the stub server, and row 2 is the one this application uses.
        idleUntil { list.adapter!!.itemCount == 4 }
        list.row(2).performClick()
        val form = Robolectric.buildActivity(ApplyInfoActivity::class.java, started(ApplyInfoActivity::class.java)).setup().get()

        // Each submit names the first field still missing, so this sequence pins the validation
        // order: avatar, name, region, account type, the six text fields, then the certificate
        // images.
        assertEquals("Please choose an avatar", form.submitSays())
        form.answer(R.id.user_ico_ll, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("extra_result_media",
            arrayListOf(LocalMedia(photo, 1, "image/png"))))
        // The avatar is handled asynchronously, so the name step waits until accountIco is filled.
        idleUntil { form.accountIco.isNotEmpty() }
        assertEquals("Please enter the account name", form.submitSays())
        form.answer(R.id.user_name_ll, form.NAMECODE, Intent().putExtra("content", "Harbour Cycling Club"))
        assertEquals("Please choose the region", form.submitSays())

        form.findViewById<View>(R.id.region_ll).performClick()
        // The level list is the second child of the picker's first child.
        val levels = form.popup<CityPickerPopupView>().findViewById<ViewGroup>(R.id.picker_fl).children.first().let { (it as ViewGroup).getChildAt(1) as ListView }
        // Each tap on a level's first entry loads the next level into the same list. The wait ends
        // either when entries appear or when the last tap has filled accountAdderCity.
        while (form.accountAdderCity.isEmpty()) {
            idleUntil { levels.count > 0 || form.accountAdderCity.isNotEmpty() }
            if (levels.count > 0) levels.performItemClick(null, 0, 0)
        }
        assertEquals("Please choose the account type", form.submitSays())
        form.findViewById<View>(R.id.account_type_ll).performClick()
        form.popup<CustomBottomView>().findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()

        // Each answer's content is "x" plus its code, so the stored phone "x7" asserted below
        // shows which code the phone field carries.
        listOf(R.id.introduction_ll to form.INTRODUCTIONCODE, R.id.qual_name_ll to form.QNAMECODE, R.id.qual_code_ll to form.QCODECODE,
            R.id.con_name_ll to form.CONNAMECODE, R.id.con_email_ll to form.CONEMAILCODE, R.id.con_phone_ll to form.CONPHONECODE)
            .forEach { (id, code) -> form.answer(id, code, Intent().putExtra("content", "x$code")) }
        assertEquals("Please add the certificate images", form.submitSays())

        // Robolectric grants no runtime permissions by default, so these are granted before the
        // camera entry is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        form.findViewById<RecyclerView>(R.id.rv_img_selector).row(0).findViewById<View>(R.id.iv_image).performClick()
        form.popup<UploadBottomView>().findViewById<View>(R.id.ll_camera).performClick()
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, CameraActivity.PIC_CODE, Intent().putExtra("path", photo))
        // Runs the work queued by the photo result, so the upload starts before the first submit.
        shadowOf(Looper.getMainLooper()).idle()
        form.findViewById<View>(R.id.submit_btn).performClick()
        // while that upload's answer waits, the photo is swapped for another and the form submitted again
        loopUntil({ Thread.sleep(10) }) { !shadowOf(Looper.getMainLooper()).isIdle }
        val grid = form.findViewById<RecyclerView>(R.id.rv_img_selector)
        // Deleting slot 0 and tapping it again reopens the upload popup; single() on the next line
        // requires exactly one such popup in the content view.
        grid.row(0).findViewById<View>(R.id.iv_del).performClick()
        grid.row(0).findViewById<View>(R.id.iv_image).performClick()
        form.findViewById<ViewGroup>(android.R.id.content).children.filterIsInstance<UploadBottomView>().single().findViewById<View>(R.id.ll_camera).performClick()
        // A second photo arrives, and the form is submitted again while the first upload's answer
        // is still unprocessed.
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, CameraActivity.PIC_CODE, Intent().putExtra("path", other))
        form.findViewById<View>(R.id.submit_btn).performClick()
        // The state screen opens with stateType "3" only once a submit succeeds.
        assertEquals("3", started(CityStateActivity::class.java).getStringExtra("stateType"))
        // Reads the stored application back through the view model; single() requires that there
        // is exactly one.
        val applied = CityNumberNewsListViewModel().run { cityStateList.next { selectState() } }.single()
        assertEquals(listOf("Harbour Cycling Club", "x7", "0"), listOf(applied.subscribeName, applied.phone, applied.checkType))
        // certificationImages ends with a comma. Once trimmed it is a single URL, and its bytes
        // must equal other, not photo.
        assertTrue("the photo swapped in is sent", File(other).readBytes().contentEquals(URL(applied.certificationImages!!.trimEnd(',')).readBytes()))
    }
}
