package info.fenridor.bridgingNews.run

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import info.fenridor.bridgingNews.AppHost
import info.fenridor.bridgingNews.action.SplashActivity
import info.fenridor.bridgingNews.utils.MMKVUtil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test (Surefire skips the name): started by [RunApp], it launches the app as a launcher
 * tap does on the device of a returning user, lets it run until idle, prints the foreground activity with its texts and draws it
 * (with a showing dialog) into a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ShowApp {
    @Test
    fun show() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, SplashActivity::class.java)
        System.getProperty("app.uri")?.let { intent.data = Uri.parse(it) }
        // the device of someone who used the app before: privacy agreed, guide seen
        MMKVUtil.putValue("privacy_agreement", true)
        MMKVUtil.putValue("is_first", true)
        val host = AppHost()
        val activity = host.launch(intent) ?: error("no activity in the foreground")
        println("foreground: ${activity.javaClass.name}" + (host.dialog?.let { " with ${it.javaClass.name}" } ?: ""))
        host.visibleTexts().forEach { println("  \"$it\"") }
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        host.dialog?.window?.decorView?.let {
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        val out = File(System.getProperty("screenshot", "target/screenshot.png"))
        out.parentFile?.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot ${root.width}x${root.height} -> ${out.absolutePath}")
    }
}
