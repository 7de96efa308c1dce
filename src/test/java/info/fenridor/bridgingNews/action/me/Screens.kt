package info.fenridor.bridgingNews.action.me

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Screen steps for the me and service tests: start, type, tap, and what the app showed or started. */
inline fun <reified A : Activity> launch(intent: Intent? = null): A =
    Robolectric.buildActivity(A::class.java, intent).setup().get()

fun Activity.type(id: Int, text: String) = window.decorView.findViewById<EditText>(id).setText(text)

fun Activity.tap(id: Int) = window.decorView.findViewById<View>(id).performClick()

fun Activity.text(id: Int) = window.decorView.findViewById<TextView>(id).text.toString()

/** ToastUtils puts the text into its own view of the toast. */
fun lastToast(): String? {
    shadowOf(Looper.getMainLooper()).idle()
    return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}

fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** The code mailed to [email] once [count] mails have gone there (the server logs each). */
fun mailed(email: String, count: Int = 1): String? =
    stubserver.StubServer.log().filter { it.startsWith("mail to $email:") }
        .let { if (it.size >= count) it.last().substringAfterLast(' ') else null }

/** A user as the server's seed has it, stored as signed in. */
fun signedInAs(id: String, email: String, name: String = "") = info.fenridor.bridgingNews.utils.UserUtil.saveUser(
    com.blankj.utilcode.util.GsonUtils.fromJson("{\"user_id\":\"$id\",\"email\":\"$email\",\"personName\":\"$name\"}",
        info.fenridor.bridgingNews.data.bean.me.User::class.java))

/** The list laid out on a phone-sized area, scrolled to its [i]th row (adapter position), and that row. */
fun androidx.recyclerview.widget.RecyclerView.row(i: Int): View {
    scrollToPosition(i)
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/** Like idleUntil, with the main looper's clock running too (refresh animations, delayed posts). */
fun info.fenridor.bridgingNews.action.AreaServerTest.settleUntil(done: () -> Boolean) = org.junit.Assert.assertTrue("no result in time",
    info.fenridor.bridgingNews.loopUntil({ shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }, done))

/** The sign-in screen, with the agreement ticked, asked to sign in by e-mail and password. */
fun passwordSignIn(email: String, password: String) = launch<info.fenridor.bridgingNews.action.me.ui.SignInActivity>().apply {
    tap(info.fenridor.bridgingNews.R.id.right_tv)
    tap(info.fenridor.bridgingNews.R.id.sign_box_ll)
    type(info.fenridor.bridgingNews.R.id.email_et, email)
    type(info.fenridor.bridgingNews.R.id.password_et, password)
    tap(info.fenridor.bridgingNews.R.id.sign_in_btn)
}
