/*
 * Tests MeFragment in three states: signed out, signed in with two third-party bindings, and shown
 * again after a back-stack pop. show() builds a new host activity each time and stores it in host.
 * Later steps use host for dialogs, for intents started for a result and for the fragment manager,
 * so show() must run before them.
 */
package info.fenridor.bridgingNews.action.me.ui.fragment

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.kyleduo.switchbutton.SwitchButton
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.AreaServerTest
import info.fenridor.bridgingNews.action.me.lastToast
import info.fenridor.bridgingNews.action.me.nextStarted
import com.blankj.utilcode.util.GsonUtils
import info.fenridor.bridgingNews.data.bean.me.User
import info.fenridor.bridgingNews.action.me.ui.SignInActivity
import info.fenridor.bridgingNews.action.me.ui.googleAccount
import info.fenridor.bridgingNews.utils.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Me tab as MainActivity holds it: a fragment in the main screen's container. */
class MeFragmentTest : AreaServerTest() {
    /**
     * Set by show(); being lateinit, it throws if read before then.
     */
    private lateinit var host: AppCompatActivity

    private fun show(): View {
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val f = MeFragment()
        // commitNow attaches the fragment at once, so requireView can return its view. The looper
        // idle lets work posted during start-up run first.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return f.requireView()
    }

    /**
     * View-based helpers, since these tests search the fragment's view rather than an activity.
     */
    private fun View.tap(id: Int) = findViewById<View>(id).performClick()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun signedOutItOffersSignInAndTheRowsAskForIt() {
        UserUtil.clearUser()
        val me = show()
        assertEquals("Not sign in", me.text(R.id.user_name_tv))
        me.tap(R.id.sign_in_ll)
        assertEquals(SignInActivity::class.java.name, nextStarted()?.component?.className)
        // Without a signed-in user, save_tv starts nothing but shows a confirm dialog in the host
        // window, and confirming it opens SignInActivity.
        me.tap(R.id.save_tv)
        assertNull(nextStarted())
        host.window.decorView.findViewById<View>(R.id.tv_confirm).performClick() // "is login?"
        assertEquals(SignInActivity::class.java.name, nextStarted()?.component?.className)

        me.tap(R.id.privacy_ll)
        assertEquals("https://news.example/protocol/privacy.html", nextStarted()?.getStringExtra("url"))
        me.tap(R.id.cache_ll)
        assertEquals("Cache clear successfully", lastToast())
        assertEquals("0.0MB", me.text(R.id.cache_tv))
    }

    @Test
    fun signedInItShowsTheUserSwitchesItsBindingsAndSignsOut() {
        UserUtil.saveUser(GsonUtils.fromJson("{\"user_id\":\"1001\",\"personName\":\"Demo Reader\",\"thirdType\":[2,4]}", User::class.java))
        val me = show()
        assertEquals("Demo Reader", me.text(R.id.user_name_tv))
        me.tap(R.id.record_tv)
        assertEquals(2, nextStarted()?.getIntExtra("param", 0))

        val wechat = me.findViewById<SwitchButton>(R.id.wechat_sw)
        assertTrue(wechat.isChecked)
        wechat.performClick() // turned off: the binding is dropped on the server and here, the other one stays
        // Waits until the stored list changes at all, then requires exactly [4]. Turning the
        // WeChat switch off must remove one binding and keep the other.
        idleUntil { UserUtil.getUser()!!.thirdType != listOf(2, 4) }
        assertEquals(listOf(4), UserUtil.getUser()!!.thirdType)
        wechat.performClick() // turned on: WeChat is not installed here, so it goes back off
        assertFalse(wechat.isChecked)
        val google = me.findViewById<SwitchButton>(R.id.google_sw)
        google.performClick()
        // The Google switch starts sign-in for a result. The cancelled result and the refused one
        // must both leave it unchecked.
        val signIn = shadowOf(host).nextStartedActivityForResult
        shadowOf(host).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null) // no Play services
        assertFalse(google.isChecked)
        google.performClick() // an account chosen, but Firebase refuses it: back off, no bind is tried
        shadowOf(host).receiveResult(shadowOf(host).nextStartedActivityForResult.intent, Activity.RESULT_OK, googleAccount())
        idleUntil { !google.isChecked }

        me.tap(R.id.sign_out_btn)
        // Signing out must clear the stored user and redraw the name at once.
        assertFalse(UserUtil.isLogin())
        assertEquals("Not sign in", me.text(R.id.user_name_tv))
    }

    @Test
    fun backFromTheBackStackItShowsAToastOnce() {
        UserUtil.clearUser()
        show()
        val me = host.supportFragmentManager.findFragmentById(android.R.id.content) as MeFragment
        // Replacing the fragment through the back stack and popping it back destroys and recreates
        // MeFragment's view while keeping the same instance, me.
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        host.supportFragmentManager.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = ShadowToast.shownToastCount()
        // A toast set after the pop must show exactly once, as the shownToastCount difference
        // checks. An observer kept from the first view would show it a second time.
        me.mViewModel!!.uiLiveData.toastLiveData.value = "Saved"
        assertEquals("Saved", lastToast())
        assertEquals(shown + 1, ShadowToast.shownToastCount())
    }
}
